package com;

/**
 * A stored frame's an_layout.json: {"frameInfo": {"x": .., "y": ..}}.
 */
public class FrameConfig {
    public FrameInfo frameInfo;
}
