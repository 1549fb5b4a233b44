package com;

import java.util.ArrayList;

/**
 * The built-in frames: index N is assets pip/frameN.
 */
public class FrameList {
    public ArrayList<FrameInfo> frames = new ArrayList<>();

    public FrameList() {
        frames.add(new FrameInfo(105, 150));
        frames.add(new FrameInfo(155, 250));
    }
}
