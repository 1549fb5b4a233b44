/*
 * Chains setup calls that write either into an AlertDialog.Builder or straight into a
 * ColorWheelView's public fields, then build() creates the dialog with the wheel as its content.
 * Wheel settings are read at draw and touch time, so they can be set in any order before the
 * dialog shows. The positive button reads the wheel's selectedColor when pressed: the last color
 * touched, or else the initial color.
 */
package com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog around a color wheel; the positive button hands on the picked color.
 */
public class ColorPickerBuilder {
    public AlertDialog.Builder builder;
    public ColorWheelView wheel;

    public ColorPickerBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheelView(context);
        builder.setView(wheel);
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        // Also the color the positive button hands on if the wheel is never touched.
        wheel.selectedColor = color;
        return this;
    }

    public ColorPickerBuilder wheelType(ColorWheelView.WheelType wheelType) {
        wheel.wheelType = wheelType;
        return this;
    }

    public ColorPickerBuilder density(int density) {
        // Number of saturation rings, used both to draw and to pick colors.
        wheel.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        wheel.listener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, final ColorPickedListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh one-element array is built for each press.
                listener.onColorPicked(dialog, wheel.selectedColor, new Integer[]{wheel.selectedColor});
            }
        });
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
