/*
 * Robolectric tests for the photo editor: the picture set into the first frame, the frame picker
 * returning an asset frame or a stored one, and one- and two-finger touches moving and scaling the
 * picture. Each test puts its picture into the static BitmapHolder.bitmap before calling editor(),
 * because the editor is built right after and the test then checks how that picture was placed.
 * The picker helpers open PIPGridAcivity from the editor's started intent, click a cell, and pass
 * the picker's result back through editor.onActivityResult. After that call the tests read the
 * static fields framePosition, fromAsset and dirPath on EditActivity.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.BitmapHolder;
import com.GridItem;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.PIPGridAcivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class EditTest extends AppTest {

    /**
     * The editor, as the crop screen opens it, with its first frame loaded.
     */
    public static EditActivity editor() {
        // Robolectric's setup() drives the activity through create, start and resume so its views
        // exist before the wait below.
        final EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The first frame loads after setup returns, so the editor is handed back only once its
        // mask layout parameters and mask drawable are set; every geometry check relies on this.
        waitFor(() -> editor.maskLayoutParams != null && editor.maskView.getDrawable() != null);
        return editor;
    }

    /**
     * A picture whose left half is black and right half white.
     */
    public static Bitmap halves() {
        // The picture is 120 by 160 with columns 0 to 59 black and 60 to 119 white, which leaves
        // one sharp vertical edge at x = 60 in the middle.
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 60; x++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        return picture;
    }

    /**
     * Casts the drawable, so a view showing anything but a BitmapDrawable throws
     * ClassCastException, and an empty view throws NullPointerException.
     */
    public static Bitmap shown(android.widget.ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Frame positions are given on a 710 by 1100 grid and scaled to scaledWidth by scaledHeight
     * with integer division; for example, with scaledWidth 355, x = 105 gives 355 * 105 / 710 = 52
     * (52.5 truncated).
     */
    public static void assertMaskAt(EditActivity editor, int x, int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.maskView.getLayoutParams();
        assertEquals(editor.scaledWidth * x / 710, params.leftMargin);
        assertEquals(editor.scaledHeight * y / 1100, params.topMargin);
    }

    /**
     * Writes a solid green PNG of the given size; PNG is lossless, so the quality of 100 has no
     * effect.
     */
    public static void png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens the frame picker from the editor's Frames button.
     */
    public static PIPGridAcivity picker(EditActivity editor) {
        // The click is expected to call startActivityForResult, and the picker is then built from
        // that same intent so that its extras reach it.
        editor.framesButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        PIPGridAcivity picker = Robolectric.buildActivity(PIPGridAcivity.class, started.intent).setup().get();
        // Runs the tasks already posted to the main looper so that the grid is filled before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * The position is used as a child index of the grid, so it only matches an adapter position
     * while the grid is scrolled to the top; the picker's result is handed to the editor by hand
     * with the same request code 5.
     */
    public static void choose(EditActivity editor, PIPGridAcivity picker, int position) {
        picker.gridView.getChildAt(position).performClick();
        assertTrue(picker.isFinishing());
        editor.onActivityResult(5, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pictureIsSetIntoTheFirstFrame() {
        BitmapHolder.bitmap = halves();
        EditActivity editor = editor();
        Bitmap background = shown(editor.backgroundView);
        // The blurred background keeps the width of processedSource.
        assertEquals(editor.processedSource.getWidth(), background.getWidth());
        int middle = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
        // The sharp edge in the middle is blurred into gray
        assertTrue(Color.red(middle) > 30 && Color.red(middle) < 225);
        // The mask is 500 by 700 on the same 710 by 1100 grid, so with scaledWidth 710 its width
        // would be exactly 500.
        assertEquals(editor.scaledWidth * 500 / 710, editor.maskView.getLayoutParams().width);
        assertEquals(editor.scaledHeight * 700 / 1100, editor.maskView.getLayoutParams().height);
        assertMaskAt(editor, 105, 150);
        // The mask view must show the very sourceBitmap object.
        assertEquals(editor.sourceBitmap, shown(editor.maskView));
        assertEquals(editor.scaledWidth, shown(editor.mobyImageView).getWidth());
    }

    @Test
    public void framePickerReturnsAnAssetFrame() {
        BitmapHolder.bitmap = halves();
        final EditActivity editor = editor();
        final PIPGridAcivity picker = picker(editor);
        // Two asset frames are listed, and item 1 points at the thumbnail of the second of them.
        assertEquals(2, picker.assetNames.length);
        assertEquals("assets://pip_thumbs/1.png", picker.items.get(1).path);
        // The image loader shows the thumbnail in its cell
        waitFor(() -> ((android.widget.ImageView) picker.gridView.getChildAt(1)).getDrawable() != null);
        choose(editor, picker, 1);
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("fromAsset", false));
        assertEquals(1, EditActivity.framePosition);
        // The chosen frame is applied later, so the wait ends only when the left margin reaches
        // the scaled x of 155; the full position is then checked.
        waitFor(() -> editor.maskLayoutParams.leftMargin == editor.scaledWidth * 155 / 710);
        assertMaskAt(editor, 155, 250);
    }

    @Test
    public void framePickerReturnsAStoredFrame() throws Exception {
        BitmapHolder.bitmap = halves();
        final EditActivity editor = editor();
        // A stored frame folder holds a thumbnail, an overlay, a mask and a layout file whose
        // frameInfo gives the mask position 200, 300.
        File frame = new File(editor.getFilesDir(), "pipandroid/stored");
        frame.mkdirs();
        png(new File(frame, "thumb.png"), 20, 30);
        png(new File(frame, "moby.png"), 71, 110);
        png(new File(frame, "mask.png"), 300, 400);
        Files.write(new File(frame, "an_layout.json").toPath(), "{\"frameInfo\":{\"x\":200,\"y\":300}}".getBytes("UTF-8"));

        PIPGridAcivity picker = picker(editor);
        GridItem stored = picker.items.get(2);
        assertEquals("file://" + frame.getAbsolutePath() + "/thumb.png", stored.path);
        choose(editor, picker, 2);
        assertFalse(EditActivity.fromAsset);
        assertEquals(frame.getAbsolutePath(), EditActivity.dirPath);
        waitFor(() -> editor.maskLayoutParams.leftMargin == editor.scaledWidth * 200 / 710);
        assertMaskAt(editor, 200, 300);
        // The mask width follows mask.png's width of 300 on the 710 grid.
        assertEquals(editor.scaledWidth * 300 / 710, editor.maskView.getLayoutParams().width);

        // A later editor, opened with no frame folder, takes an imported picture
        BitmapHolder.bitmap = halves();
        final EditActivity later = editor();
        later.importButton.performClick();
        // Request code 100 with no data still leads to the imported picture; the wait compares by
        // identity with ==.
        later.onActivityResult(100, Activity.RESULT_OK, null);
        waitFor(() -> shown(later.maskView) == later.sourceBitmap);
    }

    /**
     * Builds one multi-pointer event with pointer ids 0, 1, ... in argument order; all events in a
     * gesture share the same down time, and the event time is the current uptime.
     */
    public static MotionEvent touch(long down, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // The zeros and ones that follow are meta state, button state, x and y precision, device
        // id, edge flags, source and flags, in that order.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragAndPinchMoveAndScaleThePicture() {
        BitmapHolder.bitmap = halves();
        EditActivity editor = editor();
        float[] before = new float[9], after = new float[9];
        editor.maskView.getImageMatrix().getValues(before);
        long down = SystemClock.uptimeMillis();
        editor.maskView.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[]{50, 50}));
        // A move from (50, 50) to (70, 40) is a shift of +20 in x and -10 in y, which the image
        // matrix translation must follow.
        editor.maskView.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[]{70, 40}));
        editor.maskView.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] - 10, after[Matrix.MTRANS_Y], 0.01);

        // The pointer index 1 is packed into the action's index bits; the two fingers start 20 px
        // apart, at x = 70 and x = 90.
        editor.maskView.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{70, 40}, new float[]{90, 40}));
        // The fingers move to x = 60 and x = 100, 40 px apart, which is twice the starting
        // distance, so the x scale has to double.
        editor.maskView.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[]{60, 40}, new float[]{100, 40}));
        editor.maskView.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 2, after[Matrix.MSCALE_X], 0.01);
    }
}
