/*
 * Tests for stickers on the editor and for the text screen that makes them. Clipart comes from the
 * sticker strip; text comes back from AddTextActiity as PNG bytes in the "overlay" extra of
 * request 123. editor.stickerList keeps the stickers in order, with the last one selected and in
 * edit mode, and at most one sticker in edit mode at a time. The tests check that order and the
 * inEdit flags after adds, touches, drags and corner deletes. The text tests check the screen's
 * size, colour, font, bold and alignment controls and the result it returns to the editor.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.BitmapHolder;
import com.ColorWheelView;
import com.StickerView;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;
import com.gardevo.photopip.pipphotoframe.sticker.AddTextActiity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class StickerTest extends AppTest {

    /**
     * A flat grey 120 by 160 picture, then the shared editor setup.
     */
    public static EditActivity editor() {
        BitmapHolder.bitmap = FilterTest.filled(120, 160, Color.GRAY);
        return EditTest.editor();
    }

    /**
     * Taps the sticker strip's item at position and gives the sticker it adds.
     */
    public static StickerView addSticker(EditActivity editor, int position) {
        // getView with no view to reuse builds a fresh item for the click; after the looper runs,
        // the last entry of stickerList is taken as the new sticker.
        View item = editor.stickerListView.getAdapter().getView(position, null, editor.stickerListView);
        editor.stickerListView.performItemClick(item, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerView) editor.stickerList.get(editor.stickerList.size() - 1);
    }

    /**
     * A single-pointer event at (x, y) whose down and event times are both now.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stickerStripAddsStickersInEditMode() {
        EditActivity editor = editor();
        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, editor.stickerListView.getVisibility());
        // The strip offers 48 stickers.
        assertEquals(48, editor.stickerListView.getAdapter().getCount());
        StickerView first = addSticker(editor, 0);
        // A new sticker is placed on top of the editor layout.
        assertEquals(first, editor.editorLayout.getChildAt(editor.editorLayout.getChildCount() - 1));
        assertTrue(first.inEdit);
        StickerView second = addSticker(editor, 5);
        assertTrue(second.inEdit);
        // Adding a second sticker takes edit mode away from the first.
        assertFalse(first.inEdit);
    }

    @Test
    public void stickerDragsAndDeletes() {
        EditActivity editor = editor();
        editor.stickerButton.performClick();
        StickerView sticker = addSticker(editor, 0);
        float[] center = sticker.center();
        touch(sticker, MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(sticker, MotionEvent.ACTION_MOVE, center[0] + 15, center[1] + 5);
        // A drag by (15, 5) must move the sticker's centre by exactly that much.
        touch(sticker, MotionEvent.ACTION_UP, center[0] + 15, center[1] + 5);
        assertEquals(center[0] + 15, sticker.center()[0], 0.01);
        assertEquals(center[1] + 5, sticker.center()[1], 0.01);

        float[] corners = sticker.corners();
        // Touching the first corner point that corners() gives removes the sticker from both the
        // layout and stickerList.
        touch(sticker, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertEquals(-1, editor.editorLayout.indexOfChild(sticker));
        assertFalse(editor.stickerList.contains(sticker));
    }

    @Test
    public void touchingAnOlderStickerSelectsAndRaisesIt() {
        EditActivity editor = editor();
        editor.stickerButton.performClick();
        StickerView clipart = addSticker(editor, 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        FilterTest.filled(40, 20, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 40 by 20 red PNG passed as the overlay extra of request 123, as the text screen
        // returns it, becomes currentSticker.
        editor.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("overlay", png.toByteArray()));
        StickerView text = editor.currentSticker;
        StickerView newest = addSticker(editor, 5);
        for (StickerView touched : new StickerView[]{clipart, text}) {
            touch(touched, MotionEvent.ACTION_DOWN, touched.center()[0], touched.center()[1]);
            assertTrue(touched.inEdit);
        }
        assertFalse(newest.inEdit);
        // Each touched sticker moves to the end of the list: [clipart, text, newest] becomes
        // [text, newest, clipart] and then [newest, clipart, text].
        assertEquals(Arrays.asList(newest, clipart, text), editor.stickerList);
    }

    public static AddTextActiity textScreen(EditActivity editor) {
        editor.textButton.performClick();
        // The text screen is built from the intent that the text button started for a result.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActiity text = Robolectric.buildActivity(AddTextActiity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void typedTextComesBackAsASticker() {
        EditActivity editor = editor();
        AddTextActiity text = textScreen(editor);
        text.okButton.performClick();
        // OK with no text typed leaves the screen open.
        assertFalse(text.isFinishing());

        text.textEditor.setText("Hello");
        text.brightnessSeekBar.setProgress(40);
        // Progress 40 sets a 40 sp size, which getTextSize reports in pixels: 40 * scaledDensity,
        // so 40 px at a density of 1.
        assertEquals(40 * text.getResources().getDisplayMetrics().scaledDensity, text.textEditor.getTextSize(), 0.01);
        text.textColorButton.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour wheel is found by searching the dialog's views, after the looper has run so
        // that the dialog is laid out.
        ColorWheelView wheel = find(picker.getWindow().getDecorView(), ColorWheelView.class);
        // Touches three quarters of the way across the wheel at mid height; the chosen colour must
        // not be white, and OK applies it to the text.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() * 0.75f, wheel.getHeight() / 2f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wheel.selectedColor, text.textEditor.getCurrentTextColor());
        assertNotEquals(Color.WHITE, wheel.selectedColor);

        text.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        byte[] png = result.getByteArrayExtra("overlay");
        Bitmap overlay = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The returned PNG is a picture of the text screen's imageLayout at its full size.
        assertEquals(text.imageLayout.getWidth(), overlay.getWidth());
        assertEquals(text.imageLayout.getHeight(), overlay.getHeight());

        int before = editor.editorLayout.getChildCount();
        editor.onActivityResult(123, Activity.RESULT_OK, result);
        // The result adds one child to the editor, in edit mode, with the overlay's width.
        assertEquals(before + 1, editor.editorLayout.getChildCount());
        assertTrue(editor.currentSticker.inEdit);
        assertEquals(overlay.getWidth(), editor.currentSticker.bitmap.getWidth());
    }

    @Test
    public void cancelReturnsCanceled() {
        AddTextActiity text = textScreen(editor());
        text.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());
    }

    @Test
    public void fontStyleAndAlignmentApplyToTheText() {
        AddTextActiity text = textScreen(editor());
        text.fontSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text.typeface, text.textEditor.getTypeface());
        text.boldButton.performClick();
        assertTrue(text.textEditor.getTypeface().isBold());
        text.alignButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getGravity also carries vertical bits, so only the horizontal part is compared with
        // RIGHT.
        assertEquals(Gravity.RIGHT, text.textEditor.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /**
     * Depth-first, the view itself before its children; gives the first match, or null when there
     * is none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
