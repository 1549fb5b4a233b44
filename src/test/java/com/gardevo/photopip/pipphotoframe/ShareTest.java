/*
 * Tests for saving the edited picture, the share screen, the grid of saved pictures and the
 * single-picture viewer. External storage is pointed at a temporary folder through
 * ShadowEnvironment. Saved pictures go into its "PIP Camera" subfolder, which is emptied and
 * removed after each test. assertSavedAndShared is the check shared by the save tests: one JPEG of
 * the editor layout's size, the confirmation toast, and a ShareActivity showing that file and
 * EditActivity.savedBitmap. The creations tests write JPEGs into the folder with picture() and
 * then open MyCreationActivity and ShareImageActivity on them.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BitmapHolder;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.MyCreationActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.ShareActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.ShareImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The phone's external storage is a new folder; each test removes what it wrote there.
 */
public class ShareTest extends AppTest {
    /**
     * Static, so that the temporary folder is created once and reused by every test instance in
     * the run.
     */
    public static File sdcard;
    public File folder;

    @Before
    public void externalStorage() throws Exception {
        // One folder for all the tests, since the FileProvider keeps the first root it is given
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard").toFile();
        }
        // The folder itself is not created here; saving, picture() or a test's own setup makes it.
        folder = new File(sdcard, "PIP Camera");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Storage must also report as mounted, not only point at the folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void removeWhatWasWritten() {
        // listFiles gives null when the folder is missing or is a plain file, and the loop guard
        // covers both; delete then removes the emptied folder or that plain file.
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
    }

    public void assertSavedAndShared(EditActivity editor) {
        File[] saved = folder.listFiles();
        // Exactly one file must be saved, named with eight digits, an underscore, six digits and
        // .jpeg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to compare the size with the editor layout.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertEquals(editor.editorLayout.getWidth(), bounds.outWidth);
        assertEquals(editor.editorLayout.getHeight(), bounds.outHeight);
        // The whole frame is in the picture
        assertTrue(bounds.outWidth >= editor.scaledWidth && bounds.outHeight >= editor.scaledHeight);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // next() takes the ShareActivity that the editor started.
        ShareActivity share = next(editor, ShareActivity.class);
        assertEquals(saved[0].getPath(), share.pathText.getText().toString());
        assertEquals(EditActivity.savedBitmap, EditTest.shown(share.imageView));
    }

    @Test
    public void saveWritesTheEditorAndOpensShare() {
        BitmapHolder.bitmap = EditTest.halves();
        final EditActivity editor = EditTest.editor();
        // The filter strip is opened first, so the save runs while the strip is showing.
        editor.filterButton.performClick();
        waitFor(() -> editor.filterRecyclerView.getChildCount() > 1);
        editor.saveButton.performClick();
        assertSavedAndShared(editor);
    }

    @Test
    public void saveThatCannotWriteStaysInTheEditor() throws Exception {
        // The folder's name is taken by a file
        new FileOutputStream(folder).close();
        BitmapHolder.bitmap = EditTest.halves();
        EditActivity editor = EditTest.editor();
        editor.saveButton.performClick();
        // The failed write is reported in a toast, the editor keeps running and nothing else is
        // started.
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWithStoredFrameGoesThroughTheInterstitial() throws Exception {
        // The stored frame sits under the application's files directory and reaches the editor
        // through the dirPath extra.
        File frame = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "pipandroid/stored");
        frame.mkdirs();
        EditTest.png(new File(frame, "moby.png"), 71, 110);
        EditTest.png(new File(frame, "mask.png"), 300, 400);
        BitmapHolder.bitmap = EditTest.halves();
        Intent intent = new Intent().putExtra("dirPath", frame.getAbsolutePath());
        final EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> editor.maskLayoutParams != null);
        // The interstitial is loaded before the save and no longer loaded after it, and the save
        // still ends in the usual saved file and share screen.
        assertTrue(editor.interstitialAd.isAdLoaded());
        editor.saveButton.performClick();
        assertFalse(editor.interstitialAd.isAdLoaded());
        assertSavedAndShared(editor);
    }

    /**
     * Saves a picture as the editor does, under the given name.
     */
    public File picture(String name, int size) throws Exception {
        // Creates the folder first, since setup leaves it absent.
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < size * size; i++) {
            // Pixel i sits at (i % size, i / size), and its channels i % 256, i * 7 % 256 and i *
            // 13 % 256 give, for example, (1, 7, 13) at i = 1, so the picture is not flat.
            bitmap.setPixel(i % size, i / size, Color.rgb(i % 256, i * 7 % 256, i * 13 % 256));
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void shareButtonsSendTheSavedFile() throws Exception {
        // ShareActivity reads the static savedPath, so it is set before the activity is built.
        EditActivity.savedPath = picture("20260101_120000.jpeg", 64).getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // These three arrays run in parallel: button i goes with package i (null for the last
        // button, so any app may take it) and with toast i.
        int[] buttons = {R.id.whatsapp, R.id.inatra, R.id.facebook, R.id.moreapp};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        String[] toasts = {"Whatsapp have not been installed.", "instagram have not been installed.", "FB have not been installed.", "try again"};
        for (int i = 0; i < 4; i++) {
            // Each button has room for its word
            assertEquals(1, ((TextView) ((ViewGroup) share.findViewById(buttons[i])).getChildAt(0)).getLineCount());
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // The file is shared as a content URI under the app's provider and the external_files
            // path, with the space in the folder name encoded as %20.
            assertEquals(Uri.parse("content://com.gardevo.photopip.pipphotoframe.provider/external_files/PIP%20Camera/20260101_120000.jpeg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // No app installed takes them
        shadowOf(share.getApplication()).checkActivities(true);
        for (int i = 0; i < 4; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    public MyCreationActivity creations() throws Exception {
        // Two real JPEGs and one empty file; the empty one must not appear in the grid.
        picture("20260101_120000.jpeg", 64);
        picture("20260102_120000.jpeg", 64);
        new FileOutputStream(new File(folder, "20260103_120000.jpeg")).close();
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    public ShareImageActivity viewer(int position) throws Exception {
        MyCreationActivity creations = creations();
        // The cell comes straight from the adapter, and performItemClick passes the position as
        // both the position and the id.
        View cell = creations.gridView.getAdapter().getView(position, null, creations.gridView);
        creations.gridView.performItemClick(cell, position, position);
        return next(creations, ShareImageActivity.class);
    }

    @Test
    public void creationsListNewestFirstAndOpenTheViewer() throws Exception {
        ShareImageActivity viewer = viewer(1);
        // Only the two readable pictures reach the viewer, and the one whose name sorts later
        // comes first.
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertTrue(MyCreationActivity.imagePaths.get(0).endsWith("20260102_120000.jpeg"));
        // The viewer opens on the clicked position.
        assertEquals(1, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void viewerSharesAndDeletes() throws Exception {
        ShareImageActivity viewer = viewer(0);
        String newest = MyCreationActivity.imagePaths.get(0);
        viewer.shareButton.performClick();
        // The share button sends a chooser that wraps an ACTION_SEND carrying the newest file.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("20260102_120000.jpeg"));

        viewer.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the dialog click posted before the file and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button keeps both the file and its entry.
        assertTrue(new File(newest).exists());
        assertEquals(2, MyCreationActivity.imagePaths.size());

        viewer.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button deletes the file, drops it from imagePaths and closes the viewer.
        assertFalse(new File(newest).exists());
        assertEquals(1, MyCreationActivity.imagePaths.size());
        assertTrue(viewer.isFinishing());
    }
}
