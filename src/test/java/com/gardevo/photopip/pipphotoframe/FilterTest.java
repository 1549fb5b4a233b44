/*
 * Tests for the pixel filters of ImageFilterHelper, run on small solid or marked bitmaps, and for
 * the editor's filter strip. Colour filters are checked against exact channel values or channel
 * order, geometry filters by where one marked pixel ends up, and neighbourhood and warp filters by
 * whether pixels change. The strip test drives an EditActivity from EditTest.editor(): it opens
 * the strip, taps item 1 to grey the picture and item 0 to restore originalBitmap. The helpers
 * filled, isGray, tap and differs are public static and are also used by other test classes.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.BitmapHolder;
import com.ImageFilterHelper;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FilterTest extends AppTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test gets a helper of its
     * own.
     */
    public ImageFilterHelper filters = new ImageFilterHelper();

    public static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * True only when all three channels match: (128, 128, 128) passes and (200, 100, 50) does not.
     */
    public static boolean isGray(int color) {
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    public static void tap(View list, View item) {
        // The item's left and top are relative to its parent, which is the list, so its centre is
        // in the coordinates the list's dispatchTouchEvent expects.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and the up come 50 ms apart at the same point, which the list reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void filterStripGraysThePictureAndItemZeroRestoresIt() {
        // A colour with three different channels, so that a greyed pixel is easy to tell apart
        // from the original.
        BitmapHolder.bitmap = filled(120, 160, Color.rgb(200, 100, 50));
        final EditActivity editor = EditTest.editor();
        editor.filterButton.performClick();
        assertEquals(View.VISIBLE, editor.filterRecyclerView.getVisibility());
        // The strip offers 32 filters.
        assertEquals(32, editor.filterRecyclerView.getAdapter().getItemCount());
        editor.filterButton.performClick();
        assertEquals(View.GONE, editor.filterRecyclerView.getVisibility());
        // Shown again, a tap still runs one filter, and its wait dialog goes away
        editor.filterButton.performClick();
        // Item 1 can only be tapped once the strip has laid out more than one child.
        waitFor(() -> editor.filterRecyclerView.getChildCount() > 1);

        tap(editor.filterRecyclerView, editor.filterRecyclerView.getChildAt(1));
        waitFor(() -> isGray(EditTest.shown(editor.maskView).getPixel(5, 5)));
        // Once the filter has been applied, no wait dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        Bitmap background = EditTest.shown(editor.backgroundView);
        // The blurred background is greyed as well.
        assertTrue(isGray(background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));

        tap(editor.filterRecyclerView, editor.filterRecyclerView.getChildAt(0));
        // Item 0 has to bring back the same originalBitmap object, which is checked by identity.
        waitFor(() -> EditTest.shown(editor.maskView) == editor.originalBitmap);

        // The strip was visible here, so this click hides it.
        editor.filterButton.performClick();
        assertEquals(View.GONE, editor.filterRecyclerView.getVisibility());
    }

    @Test
    public void colorFiltersChangeEachPixelAsNamed() {
        int orange = Color.rgb(200, 100, 50);
        Bitmap src = filled(4, 4, orange);
        assertTrue(isGray(filters.grayscale(src).getPixel(1, 1)));
        assertEquals(Color.BLACK, filters.invert(filled(2, 2, Color.WHITE)).getPixel(0, 0));
        // Each expected channel equals the rounded mean of the picture and red: (200 + 255) / 2 =
        // 227.5 gives 228, 100 / 2 = 50 and 50 / 2 = 25.
        assertEquals(Color.rgb(228, 50, 25), filters.tint(src, 255, 0, 0).getPixel(0, 0));
        // The overlay values are the rounded means with cyan as well: 200 / 2 = 100, (100 + 255) /
        // 2 = 177.5 gives 178, and (50 + 255) / 2 = 152.5 gives 153.
        assertEquals(Color.rgb(100, 178, 153), filters.colorOverlay(src, Color.CYAN).getPixel(0, 0));
        // Adds 32 to each channel: 200 + 32 = 232, 100 + 32 = 132, 50 + 32 = 82.
        assertEquals(Color.rgb(232, 132, 82), filters.lightness(src, 32).getPixel(0, 0));
        // Multiplies by 1.8 and clamps: 200 * 1.8 = 360 becomes 255, 100 * 1.8 = 180, and 50 * 1.8
        // = 90.
        assertEquals(Color.rgb(255, 180, 90), filters.brightness(src, 1.8, 1.8, 1.8).getPixel(0, 0));
        int sepia = filters.sepia(src, 100).getPixel(0, 0);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        // Contrast and saturation push channels apart
        int contrast = filters.contrast(src, 80).getPixel(0, 0);
        assertTrue(Color.red(contrast) > 200 && Color.blue(contrast) < 50);
        int saturated = filters.saturation(src, 70).getPixel(0, 0);
        assertTrue(Color.red(saturated) > 200 && Color.blue(saturated) < 50);
        // Noise must change at least one pixel of a flat 40 by 40 grey picture.
        assertTrue(differs(filled(40, 40, Color.GRAY), filters.noise(filled(40, 40, Color.GRAY), 100)));
    }

    @Test
    public void geometryFiltersMoveAMarkedPixel() {
        // A 6 by 4 white picture with a single red pixel in the top-left corner.
        Bitmap src = filled(6, 4, Color.WHITE);
        src.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, filters.mirror(src).getPixel(5, 0));
        assertEquals(Color.RED, filters.flipVertical(src).getPixel(0, 3));
        // A quarter turn swaps the size to 4 by 6 and carries the top-left pixel to the top-right,
        // at (3, 0).
        Bitmap turned = filters.rotate(src);
        assertEquals(4, turned.getWidth());
        assertEquals(6, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(3, 0));
        // With blocks of 2, the block covering 0..1 by 0..1 takes the red, while the block
        // starting at (2, 2) stays white.
        Bitmap blocks = filters.pixelate(src, 2);
        assertEquals(Color.RED, blocks.getPixel(1, 1));
        assertEquals(Color.WHITE, blocks.getPixel(2, 2));
    }

    @Test
    public void neighbourhoodFiltersFollowEdges() {
        Bitmap flat = filled(8, 8, Color.rgb(100, 100, 100));
        // On a flat picture there is no edge, so edge detection gives black, emboss gives mid grey
        // (128) and sharpen leaves the pixel as it was.
        assertEquals(Color.BLACK, filters.edgeDetect(flat).getPixel(4, 4));
        assertEquals(Color.rgb(128, 128, 128), filters.emboss(flat).getPixel(4, 4));
        assertEquals(flat.getPixel(4, 4), filters.sharpen(flat).getPixel(4, 4));
        // A single white dot on black lets blur and glow be checked by the light they spread to
        // the neighbour at (3, 4).
        Bitmap dot = filled(9, 9, Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);
        assertTrue(Color.red(filters.blur(dot, 1, 1).getPixel(3, 4)) > 0);
        assertEquals(Color.WHITE, filters.sharpen(dot).getPixel(4, 4));
        assertTrue(Color.red(filters.glow(dot, 1, 1, 1, 1).getPixel(3, 4)) > 0);
        Bitmap vignette = filters.vignette(filled(9, 9, Color.WHITE));
        // The vignette must leave the corner darker than the centre.
        assertTrue(Color.red(vignette.getPixel(0, 0)) < Color.red(vignette.getPixel(4, 4)));
    }

    @Test
    public void warpsDisplacePixels() {
        // One black vertical line at x = 20 on white gives the warps something to move.
        Bitmap stripes = filled(40, 40, Color.WHITE);
        for (int y = 0; y < 40; y++) {
            stripes.setPixel(20, y, Color.BLACK);
        }
        assertTrue(differs(stripes, filters.ripple(stripes, 20)));
        assertTrue(differs(stripes, filters.swirl(stripes, 1)));
    }

    /**
     * Walks a's size and stops at the first pixel that differs; b must be at least as large, or
     * getPixel throws IllegalArgumentException.
     */
    public static boolean differs(Bitmap a, Bitmap b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
