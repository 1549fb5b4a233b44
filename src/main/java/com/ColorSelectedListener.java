/*
 * Called on each touch inside the wheel, with that color.
 */
package com;

public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
