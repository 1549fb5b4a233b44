package com;

/**
 * A cell of the frame picker: the thumbnail's path, and whether its frame can be used as it is.
 */
public class GridItem {
    public String path;
    public boolean ready;

    public GridItem(String path, boolean ready) {
        this.path = path;
        this.ready = ready;
    }
}
