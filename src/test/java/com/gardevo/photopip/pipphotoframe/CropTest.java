/*
 * Runs the pick, crop and edit path in Robolectric. picked writes a JPEG and registers Gallery
 * under the media authority, so the picked content address resolves to that file. cropFromHome
 * hands the pick to the home screen, which opens the crop screen. The tests check that Apply gives
 * the editor a 3:4 crop, Skip the whole picture, and an empty file a toast and no editor. They
 * also check that an EXIF rotation turns the loaded picture, and that a crop started from the
 * editor returns a result instead.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.BitmapHolder;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.ImageCropActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class CropTest extends AppTest {

    /**
     * The gallery's part: a MediaStore-style provider whose one picture is the test's file.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Set by picked before the provider is built; query and openFile serve it.
         */
        public static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever is asked, one row with the file's path in the DATA column, as a media query
            // would return.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Rethrown unchecked because this override declares no checked exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported; insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A JPEG that the gallery hands out as the picked picture.
     */
    public static Intent picked(int width, int height, String orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(Files.createTempDirectory("gallery").toFile(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is added to the already saved file; null leaves the JPEG without
        // one.
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        Gallery.picture = file;
        // The provider is registered under the authority the returned content address names.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
    }

    /**
     * The home screen's result for the pick (request 2) opens the crop screen.
     */
    public static ImageCropActivity cropFromHome(Intent picked) {
        StartActivity home = StartTest.home();
        // Request code 2 is the home screen's pick request; next checks that the crop screen
        // started and builds it from that intent.
        home.onActivityResult(2, Activity.RESULT_OK, picked);
        return next(home, ImageCropActivity.class);
    }

    @Test
    public void applyHandsA3To4CropToTheEditor() throws Exception {
        ImageCropActivity crop = cropFromHome(picked(300, 200, null));
        assertEquals(300, crop.sourceBitmap.getWidth());
        crop.findViewById(R.id.btnApply1).performClick();
        Bitmap cropped = BitmapHolder.bitmap;
        // Only the ratio is checked: a 150×200 crop of the 300×200 source would give exactly 0.75.
        assertEquals(0.75, (double) cropped.getWidth() / cropped.getHeight(), 0.02);
        assertTrue(crop.isFinishing());
        assertEquals(EditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipHandsTheWholePicture() throws Exception {
        ImageCropActivity crop = cropFromHome(picked(300, 200, null));
        crop.findViewById(R.id.btnSkip1).performClick();
        // assertSame: Skip passes the loaded bitmap object itself, not a copy.
        assertSame(crop.sourceBitmap, BitmapHolder.bitmap);
        assertEquals(300, BitmapHolder.bitmap.getWidth());
        assertEquals(EditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadablePictureGoesBackWithoutTheEditor() throws Exception {
        Intent picked = picked(300, 200, null);
        // Opening and closing an output stream empties the file, so the provider serves zero
        // bytes.
        new FileOutputStream(Gallery.picture).close();
        ImageCropActivity crop = cropFromHome(picked);
        assertEquals("Unable to open the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void exifOrientationTurnsThePicture() throws Exception {
        ImageCropActivity crop = cropFromHome(picked(300, 200, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)));
        // ROTATE_90 swaps the sides: 300×200 loads as 200×300.
        assertEquals(200, crop.sourceBitmap.getWidth());
        assertEquals(300, crop.sourceBitmap.getHeight());
    }

    /**
     * Editor Import: the crop screen, started with int 0, returns RESULT_OK instead of opening an editor.
     */
    @Test
    public void importCropsIntoTheCurrentFrame() throws Exception {
        // The editor is built with a 120×160 bitmap already in the holder.
        BitmapHolder.bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        final EditActivity editor = EditTest.editor();
        editor.onActivityResult(4, Activity.RESULT_OK, picked(300, 400, null));
        // Request code 4 delivers the pick; the editor then opens the crop screen for result 100.
        assertEquals(100, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        // The default is 1, so a missing extra fails the check.
        assertEquals(0, cropIntent.getIntExtra("int", 1));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btnApply1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());

        // The background bitmap before the result, or null when there is none, so the wait can
        // tell when it changes.
        Bitmap before = editor.backgroundView.getDrawable() == null ? null : ((BitmapDrawable) editor.backgroundView.getDrawable()).getBitmap();
        editor.onActivityResult(100, Activity.RESULT_OK, null);
        // Waits until the mask view shows the editor's source bitmap and the background bitmap
        // differs from the one before.
        waitFor(() -> ((BitmapDrawable) editor.maskView.getDrawable()).getBitmap() == editor.sourceBitmap
                && ((BitmapDrawable) editor.backgroundView.getDrawable()).getBitmap() != before);
        // The source takes the width of the crop left in the holder.
        assertEquals(BitmapHolder.bitmap.getWidth(), editor.sourceBitmap.getWidth());
        assertNotSame(before, ((BitmapDrawable) editor.backgroundView.getDrawable()).getBitmap());
    }
}
