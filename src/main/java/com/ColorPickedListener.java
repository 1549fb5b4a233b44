/*
 * Receives the picked color; from ColorPickerBuilder, allColors holds only that color.
 */
package com;

import android.content.DialogInterface;

public interface ColorPickedListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
