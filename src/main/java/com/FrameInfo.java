package com;

/**
 * The mask's place on the 710 x 1100 frame design.
 */
public class FrameInfo {
    public int x;
    public int y;

    public FrameInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
