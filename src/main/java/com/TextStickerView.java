package com;

import android.content.Context;

/**
 * A sticker made from text.
 */
public class TextStickerView extends StickerView {
    public TextStickerView(Context context) {
        super(context);
    }
}
