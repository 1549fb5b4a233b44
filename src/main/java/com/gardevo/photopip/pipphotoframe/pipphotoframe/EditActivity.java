/*
 * Lets the user place a photo inside a picture-in-picture frame and decorate it. A frame is shown
 * in three views: a blurred copy of the photo in backgroundView, a copy clipped to the frame's
 * mask in maskView at a position scaled from frameInfo, and the frame's moby image in
 * mobyImageView. Frames load on background tasks, from bundled assets or from a directory. Those
 * tasks fill shared bitmap and frame fields, which their onPostExecute then pushes into the views.
 * Filters, stickers and text overlays change the same fields and the editor layout, and
 * onActivityResult brings back new photos and frames and reloads; saving draws the editor layout
 * into a JPEG and opens the share screen, after an interstitial ad when one has loaded.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.AdapterView;
import com.BitmapUtils;
import com.BlurHelper;
import com.BitmapHolder;
import com.ClipartAdapter;
import com.FrameConfig;
import com.FrameInfo;
import com.FrameList;
import com.ImageFilterHelper;
import com.ImageUriHolder;
import com.google.gson.Gson;
import com.RecyclerItemTouchListener;
import com.StickerAdapter;
import com.StickerView;
import com.TextStickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gardevo.photopip.pipphotoframe.R;
import com.gardevo.photopip.pipphotoframe.customImageView.PanZoomView;
import com.gardevo.photopip.pipphotoframe.customImageView.PanZoomViewDraw;
import com.gardevo.photopip.pipphotoframe.horizontallistview.HorizontalListView;
import com.gardevo.photopip.pipphotoframe.sticker.AddTextActiity;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * State lives in public fields that inner tasks and listeners read and write directly. Only the
 * doInBackground methods run off the UI thread; they fill bitmap and frame fields that the
 * matching onPostExecute reads back on the UI thread, so while two tasks are in flight one task's
 * onPostExecute can see fields written by the other.
 */
public class EditActivity extends Activity{
    /**
     * Thumbnails for the filter strip, 32 entries. The index of a tapped thumbnail is the position
     * given to FilterTask, whose switch has one case for each of 0 to 31, so the order here must
     * match the case order there.
     */
    public Integer[] filterDrawables = {
            R.drawable.aa1, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9,
            R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5,
            R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9,
            R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7,
            R.drawable.c8, R.drawable.c9,
            R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4
    };
    /**
     * Where the mask sits, as x and y on the 710x1100 frame canvas; both loaders scale these into
     * pixel margins. Set from the frame's layout JSON, from FrameList by framePosition, or from
     * FrameList's first entry as a fallback.
     */
    public FrameInfo frameInfo;
    /**
     * sourceBitmap is a mutable ARGB_8888 copy of the picked photo and goes into maskView;
     * originalBitmap is the BitmapHolder bitmap itself; processedSource and processedBitmap hold
     * one resized bitmap, the base of the blurred background. filterBitmapA and filterBitmapB are
     * a FilterTask's outputs for originalBitmap and processedBitmap, and maskBitmap and mobyBitmap
     * belong to the current frame.
     */
    public Bitmap sourceBitmap, maskBitmap, mobyBitmap, originalBitmap, processedSource, processedBitmap, blurredBitmap, filterBitmapA, filterBitmapB;
    /**
     * screenWidth and screenHeight come from the display metrics; scaledWidth and scaledHeight map
     * the 710x1100 frame canvas onto this screen, as computed in onCreate.
     */
    public int screenWidth, screenHeight, scaledWidth, scaledHeight;
    public ImageView mobyImageView;
    public PanZoomView backgroundView = null;
    public PanZoomViewDraw maskView = null;
    public StickerView currentSticker;
    public FrameLayout editorLayout;
    public FrameLayout.LayoutParams maskLayoutParams;
    public RecyclerView filterRecyclerView;
    public ArrayList<View> stickerList = new ArrayList<>();
    public String appName;
    public ImageFilterHelper imageFilterHelper;
    public HListView stickerListView;
    public TextStickerView textSticker;
    public static Uri shareUri;
    /**
     * Picks which loader the crop result (request 100) reloads. Starts true; only a frame-picker
     * result (request 5) changes it.
     */
    public static boolean fromAsset = true;
    /**
     * Directory of a frame loaded from files, with any "/file:" removed. Being static, it is
     * shared by every instance of this activity in the process.
     */
    public static String dirPath = "";
    /**
     * Both the index into FrameList().frames and the N in the asset folder pip/frameN. Set only
     * from a frame-picker result, so it is 0 until then.
     */
    public static int framePosition;
    /**
     * Gallery URI of the last picked photo, passed to ShareActivity under "position".
     */
    public static Uri pickedUri;
    /**
     * The editor capture, kept here while an interstitial ad is shown so onInterstitialDismissed
     * can save it.
     */
    public static Bitmap savedBitmap;
    /**
     * Absolute path of the last JPEG saveImageToStorage tried to write; it is set before the
     * write, so it holds the path even when the write fails.
     */
    public static String savedPath;
    public ImageButton importButton, saveButton, filterButton, textButton, stickerButton, backButton, backBelowButton, framesButton;
    public LinearLayout bottomButtonContainer, filterPanel;
    public ProgressDialog progressDialog;
    /**
     * Points at the dialog of the most recently started FilterTask.
     */
    public ProgressDialog filterProgressDialog;
    // The filter strip's one touch listener, replaced each time the strip is shown
    public RecyclerItemTouchListener filterTouchListener;
    public DisplayMetrics displayMetrics;
    public BlurHelper blurHelper;
    /**
     * Created only in onCreate when a frame directory is given; while it is null or not yet
     * loaded, saveAndShare saves and shares at once.
     */
    public InterstitialAd interstitialAd;

    /**
     * Loads a frame stored as files in dirPath: moby.png as the overlay, mask.png as the clip
     * shape and an_layout.json for the mask's position. The files are decoded and scaled in the
     * background, then the three views are updated on the UI thread. A new task is built on each
     * call.
     */
    public final void loadFrameFromDirectory(String dirPath) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog loadingDialog;

            String mobyPath = dirPath + "/moby.png";
            String layoutPath = dirPath + "/an_layout.json";
            String maskPath = dirPath + "/mask.png";
            @Override
            public void onPreExecute() {
                loadingDialog = new ProgressDialog(EditActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            public Void doInBackground(Void... params) {
                // Every failure in this block is swallowed. Fields not yet reassigned keep their
                // values from the previous frame, and onPostExecute uses whatever is there, but
                // for a mask that could not be read.
                try {
                    Log.d("main", "pos: "+framePosition);
                    // decodeFile returns null for a missing or unreadable file, and
                    // createScaledBitmap then throws; the outer catch takes it, so neither the
                    // layout nor the mask is read for this frame.
                    mobyBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(mobyPath), scaledWidth, scaledHeight, false);

                    try {
                        Gson gson = new Gson();
                        // readTextFile returns null when the file cannot be read, Gson turns a
                        // null string into a null result, and reading frameConfig.frameInfo then
                        // throws into the inner catch.
                        FrameConfig frameConfig = gson.fromJson(EditActivity.this.readTextFile(layoutPath), FrameConfig.class);
                        frameInfo = frameConfig.frameInfo;
                        if (frameInfo == null){
                            frameInfo = new FrameList().frames.get(0);
                        }
                    } catch (Exception e) {
                        // The first FrameList entry is used only when no frame has been placed
                        // yet; after that, a bad layout file keeps the earlier frame's position.
                        if (frameInfo == null){
                            frameInfo = new FrameList().frames.get(0);
                        }
                    }
                    maskBitmap = BitmapFactory.decodeFile(maskPath);
                    // The mask is scaled by the same factor as the whole 710x1100 canvas. On a
                    // 1080x1920 screen scaledWidth is 1065 and scaledHeight 1650, so a 355x550
                    // mask becomes 1065*355/710 = 532 by 1650*550/1100 = 825; multiplying before
                    // dividing keeps the integer result close.
                    maskBitmap = Bitmap.createScaledBitmap(maskBitmap, scaledWidth * maskBitmap.getWidth() / 710, scaledHeight * maskBitmap.getHeight() / 1100, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // A frame whose mask could not be read is not shown
                if (maskBitmap == null) {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Frame not loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                // This and maskView.setImageBitmap(sourceBitmap) below both use unfiltered
                // bitmaps, so loading a frame drops any filter applied before it.
                backgroundView.setImageBitmap(getBlurredBackground());
                maskView.setMask(maskBitmap);
                maskLayoutParams = new FrameLayout.LayoutParams(maskBitmap.getWidth(), maskBitmap.getHeight());
                // maskView is sized to the scaled mask and offset by frameInfo scaled the same
                // way: with x = 100 and y = 200 on a 1080x1920 screen, leftMargin is 1065*100/710
                // = 150 and topMargin 1650*200/1100 = 300.
                maskLayoutParams.leftMargin = scaledWidth * frameInfo.x / 710;
                maskLayoutParams.topMargin = scaledHeight * frameInfo.y / 1100;
                maskView.setLayoutParams(maskLayoutParams);
                maskView.setImageBitmap(sourceBitmap);
                maskView.invalidate();
                mobyImageView.setImageBitmap(mobyBitmap);
                loadingDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Loads a bundled frame from the asset folder pip/frameN, with N from framePosition, and takes
     * its placement from FrameList at the same index.
     */
    public class FrameLoadTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;

        public FrameLoadTask() {
        }

        @Override
        public void onPreExecute() {
            this.dialog = new ProgressDialog(EditActivity.this);
            this.dialog.setMessage("Loading...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Only IOException is caught, so a missing asset leaves the remaining fields as
                // they were; other exceptions, such as an index past the end of FrameList, are not
                // caught here.
                mobyBitmap = BitmapFactory.decodeStream(getAssets().open("pip/frame" + EditActivity.framePosition + "/moby.png"));
                mobyBitmap = Bitmap.createScaledBitmap(mobyBitmap, scaledWidth, scaledHeight, false);
                frameInfo = new FrameList().frames.get(framePosition);
                maskBitmap = BitmapFactory.decodeStream(getAssets().open("pip/frame" + EditActivity.framePosition + "/mask.png"));
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, scaledWidth * maskBitmap.getWidth() / 710, scaledHeight * maskBitmap.getHeight() / 1100, false);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // Same view updates as the directory loader: blurred background, mask shape, scaled
            // margins, photo, then overlay.
            backgroundView.setImageBitmap(getBlurredBackground());
            maskView.setMask(maskBitmap);
            maskLayoutParams = new FrameLayout.LayoutParams(maskBitmap.getWidth(), maskBitmap.getHeight());
            maskLayoutParams.leftMargin = (scaledWidth * frameInfo.x) / 710;
            maskLayoutParams.topMargin = (scaledHeight * frameInfo.y) / 1100;
            maskView.setLayoutParams(maskLayoutParams);
            maskView.setImageBitmap(sourceBitmap);
            maskView.invalidate();
            mobyImageView.setImageBitmap(mobyBitmap);
            dialog.dismiss();
        }
    }

    /**
     * Adds a bitmap sticker, such as a text overlay returned by AddTextActiity, and makes it the
     * one in edit mode. The listener keeps stickerList in step with the layout and moves edit mode
     * between stickers.
     */
    public final void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerDeleted() {
                // A deleted sticker leaves both stickerList and editorLayout.
                EditActivity.getStickerList(EditActivity.this).remove(sticker);
                EditActivity.this.editorLayout.removeView(sticker);
            }

            @Override
            public void onStickerBroughtToFront(StickerView activeSticker) {
                // Moves the sticker to the end of stickerList unless it is there already: with [A,
                // B, C] and B brought to front, remove(1) returns B and add appends it, giving [A,
                // C, B]. Only the list changes here.
                int currentIndex = EditActivity.getStickerList(EditActivity.this).indexOf(activeSticker);
                if (currentIndex != EditActivity.getStickerList(EditActivity.this).size() - 1) {
                    EditActivity.getStickerList(EditActivity.this).add(EditActivity.getStickerList(EditActivity.this).remove(currentIndex));
                }
            }

            @Override
            public void onStickerSelected(StickerView stickerView) {
                // The text sticker and the previous sticker leave edit mode before the tapped one
                // enters it. currentSticker has been non-null since setCurrentSticker ran when
                // this sticker was added.
                if (EditActivity.getCurrentTextSticker(EditActivity.this) != null) {
                    EditActivity.getCurrentTextSticker(EditActivity.this).setInEdit(false);
                }
                EditActivity.getCurrentSticker(EditActivity.this).setInEdit(false);
                EditActivity.assignCurrentSticker(EditActivity.this, stickerView);
                EditActivity.getCurrentSticker(EditActivity.this).setInEdit(true);
            }
        });
        // Each sticker spans the whole editor. addView appends it above every view already there.
        this.editorLayout.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.stickerList.add(sticker);
        setCurrentSticker(sticker);
    }

    /**
     * Always makes a new BlurHelper and blurs processedSource with 40, keeping the result in
     * blurredBitmap. Both frame loaders use it for the background.
     */
    public Bitmap getBlurredBackground(){
        blurredBitmap = null;
        if (blurredBitmap == null){
            blurHelper = new BlurHelper(this);
            blurredBitmap = blurHelper.blur(processedSource, 40);
        }

        return blurredBitmap;
    }

    /**
     * Same as getBlurredBackground for any bitmap; FilterTask uses it to blur filterBitmapB for
     * the background.
     */
    public Bitmap blurBitmap(Bitmap bitmap){
        blurredBitmap = null;
        if (blurredBitmap == null){
            blurHelper = new BlurHelper(this);
            blurredBitmap = blurHelper.blur(bitmap, 40);
        }

        return blurredBitmap;
    }

    /**
     * Applies the filter at a strip position to both the full photo and the resized background
     * copy, then shows the first in maskView and a blur of the second in backgroundView.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        public int position;
        // Each task dismisses its own dialog, even when another task has started meanwhile
        public ProgressDialog dialog;

        public FilterTask(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept both in the task and in filterProgressDialog; only the task's own
            // copy is dismissed.
            filterProgressDialog = dialog = new ProgressDialog(EditActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            filterProgressDialog.setMessage("Please Wait....");
            filterProgressDialog.show();
        }


        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                // position is the tapped place in the strip. Values outside 0 to 31 hit default and
                // leave both filter bitmaps as they were, and onPostExecute still shows them.
                switch (this.position) {
                    // Position 0 restores the unfiltered pair, so filterSucceeded is false only
                    // here.
                    case 0:
                        filterBitmapA = originalBitmap;

                        filterBitmapB = processedBitmap;
                        filterSucceeded = false;
                        break;
                    case 1:
                        // Each case applies one ImageFilterHelper call, with the same arguments,
                        // to originalBitmap and to processedBitmap, so the framed photo and the
                        // background get the same effect.
                        filterBitmapA = imageFilterHelper.grayscale(originalBitmap);
                        filterBitmapB = imageFilterHelper.grayscale(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 2:
                        filterBitmapA = imageFilterHelper.blur(originalBitmap, 1, 40.0f);
                        filterBitmapB = imageFilterHelper.blur(processedBitmap, 1, 40.0f);
                        filterSucceeded = true;
                        break;
                    case 3:
                        filterBitmapA = imageFilterHelper.blur(originalBitmap, 2, 30.0f);
                        filterBitmapB = imageFilterHelper.blur(processedBitmap, 2, 30.0f);
                        filterSucceeded = true;
                        break;
                    case 4:
                        filterBitmapA = imageFilterHelper.blur(originalBitmap, 3, 67.0f);
                        filterBitmapB = imageFilterHelper.blur(processedBitmap, 3, 67.0f);
                        filterSucceeded = true;
                        break;
                    case 5:
                        filterBitmapA = imageFilterHelper.contrast(originalBitmap, 80);
                        filterBitmapB = imageFilterHelper.contrast(processedBitmap, 80);
                        filterSucceeded = true;
                        break;
                    case 6:
                        filterBitmapA = imageFilterHelper.tint(originalBitmap, 255.0d, 0.0d, 0.0d);
                        filterBitmapB = imageFilterHelper.tint(processedBitmap, 255.0d, 0.0d, 0.0d);
                        filterSucceeded = true;
                        break;
                    case 7:
                        filterBitmapA = imageFilterHelper.tint(originalBitmap, 0.0d, 255.0d, 0.0d);
                        filterBitmapB = imageFilterHelper.tint(processedBitmap, 0.0d, 255.0d, 0.0d);
                        filterSucceeded = true;
                        break;
                    case 8:
                        filterBitmapA = imageFilterHelper.tint(originalBitmap, 0.0d, 0.0d, 255.0d);
                        filterBitmapB = imageFilterHelper.tint(processedBitmap, 0.0d, 0.0d, 255.0d);
                        filterSucceeded = true;
                        break;
                    case 9:
                        filterBitmapA = imageFilterHelper.lightness(originalBitmap, 64);
                        filterBitmapB = imageFilterHelper.lightness(processedBitmap, 64);
                        filterSucceeded = true;
                        break;
                    case 10:
                        filterBitmapA = imageFilterHelper.lightness(originalBitmap, 32);
                        filterBitmapB = imageFilterHelper.lightness(processedBitmap, 32);
                        filterSucceeded = true;
                        break;
                    case 11:
                        filterBitmapA = imageFilterHelper.saturation(originalBitmap, 70.0d);
                        filterBitmapB = imageFilterHelper.saturation(processedBitmap, 70.0d);
                        filterSucceeded = true;
                        break;
                    case 12:
                        filterBitmapA = imageFilterHelper.invert(originalBitmap);
                        filterBitmapB = imageFilterHelper.invert(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 13:
                        filterBitmapA = imageFilterHelper.emboss(originalBitmap);
                        filterBitmapB = imageFilterHelper.emboss(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 14:
                        filterBitmapA = imageFilterHelper.sharpen(originalBitmap);
                        filterBitmapB = imageFilterHelper.sharpen(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 15:
                        filterBitmapA = imageFilterHelper.edgeDetect(originalBitmap);
                        filterBitmapB = imageFilterHelper.edgeDetect(processedBitmap);
                        filterSucceeded = true;
                        break;


                    case 16:
                        filterBitmapA = imageFilterHelper.brightness(originalBitmap, 1.8, 1.8, 1.8);
                        filterBitmapB = imageFilterHelper.brightness(processedBitmap, 1.8, 1.8, 1.8);
                        filterSucceeded = true;
                        break;
                    case 17:
                        filterBitmapA = imageFilterHelper.vignette(originalBitmap);
                        filterBitmapB = imageFilterHelper.vignette(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 18:
                        filterBitmapA = imageFilterHelper.pixelate(originalBitmap, 2);
                        filterBitmapB = imageFilterHelper.pixelate(processedBitmap, 2);
                        filterSucceeded = true;
                        break;
                    case 19:
                        filterBitmapA = imageFilterHelper.mirror(originalBitmap);
                        filterBitmapB = imageFilterHelper.mirror(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 20:
                        filterBitmapA = imageFilterHelper.flipVertical(originalBitmap);
                        filterBitmapB = imageFilterHelper.flipVertical(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 21:
                        filterBitmapA = imageFilterHelper.rotate(originalBitmap);
                        filterBitmapB = imageFilterHelper.rotate(processedBitmap);
                        filterSucceeded = true;
                        break;
                    case 22:
                        filterBitmapA = imageFilterHelper.ripple(originalBitmap, 45.0f);
                        filterBitmapB = imageFilterHelper.ripple(processedBitmap, 45.0f);
                        filterSucceeded = true;
                        break;
                    case 23:
                        filterBitmapA = imageFilterHelper.swirl(originalBitmap, 1);
                        filterBitmapB = imageFilterHelper.swirl(processedBitmap, 1);
                        filterSucceeded = true;
                        break;
                    case 24:
                        filterBitmapA = imageFilterHelper.glow(originalBitmap, 10, 1.5d, 0.6d, 0.12d);
                        filterBitmapB = imageFilterHelper.glow(processedBitmap, 10, 1.5d, 0.6d, 0.12d);
                        filterSucceeded = true;
                        break;
                    case 25:
                        filterBitmapA = imageFilterHelper.glow(originalBitmap, 10, 0.88d, 2.45d, 1.43d);
                        filterBitmapB = imageFilterHelper.glow(processedBitmap, 10, 0.88d, 2.45d, 1.43d);
                        filterSucceeded = true;
                        break;
                    case 26:
                        filterBitmapA = imageFilterHelper.glow(originalBitmap, 10, 1.2d, 0.87d, 2.1d);
                        filterBitmapB = imageFilterHelper.glow(processedBitmap, 10, 1.2d, 0.87d, 2.1d);
                        filterSucceeded = true;
                        break;
                    case 27:
                        filterBitmapA = imageFilterHelper.sepia(originalBitmap, 100.0d);
                        filterBitmapB = imageFilterHelper.sepia(processedBitmap, 100.0d);
                        filterSucceeded = true;
                        break;
                    case 28:
                        filterBitmapA = imageFilterHelper.colorOverlay(originalBitmap, Color.CYAN);
                        filterBitmapB = imageFilterHelper.colorOverlay(processedBitmap, Color.CYAN);
                        filterSucceeded = true;
                        break;
                    case 29:
                        filterBitmapA = imageFilterHelper.colorOverlay(originalBitmap, Color.YELLOW);
                        filterBitmapB = imageFilterHelper.colorOverlay(processedBitmap, Color.YELLOW);
                        filterSucceeded = true;
                        break;
                    case 30:
                        filterBitmapA = imageFilterHelper.colorOverlay(originalBitmap, Color.GREEN);
                        filterBitmapB = imageFilterHelper.colorOverlay(processedBitmap, Color.GREEN);
                        filterSucceeded = true;
                        break;


                    case 31:
                        filterBitmapA = imageFilterHelper.noise(originalBitmap, 100);
                        filterBitmapB = imageFilterHelper.noise(processedBitmap, 100);
                        filterSucceeded = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception unused) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // The background is blurred again from filterBitmapB, so the filter shows through the
            // blur, while maskView gets the unblurred filterBitmapA.
            backgroundView.setImageBitmap(blurBitmap(filterBitmapB));
            maskView.setImageBitmap(filterBitmapA);
            // Closes the filter panel and brings back the main buttons, as backBelowButton does.
            filterPanel.setVisibility(View.GONE);
            bottomButtonContainer.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }
    }
    /**
     * Set by FilterTask: false for position 0, true for any case that reached its break, and left
     * as before for the default case or when a filter throws. Null until the first task.
     */
    public Boolean filterSucceeded;

    /**
     * Takes the current sticker out of edit mode; the save button calls it before the capture.
     */
    public void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * These static helpers forward to instance members, letting the anonymous listeners reach this
     * activity's state through an explicit EditActivity argument.
     */
    public static boolean saveBitmapFromActivity(EditActivity editActivity, Bitmap bitmap) {
        return editActivity.saveImageToStorage(bitmap);
    }

    public static void triggerSaveAndShare(EditActivity editActivity) {
        editActivity.saveAndShare();
    }

    public static void triggerLoadStickers(EditActivity editActivity) {
        editActivity.loadClipartStickers();
    }

    /**
     * Returns the live list itself, as a raw ArrayList, so callers change stickerList directly.
     */
    public static ArrayList getStickerList(EditActivity editActivity) {
        return editActivity.stickerList;
    }

    /**
     * Sets currentSticker without touching edit mode, unlike setCurrentSticker; callers toggle
     * edit mode themselves.
     */
    public static StickerView assignCurrentSticker(EditActivity editActivity, StickerView stickerView) {
        editActivity.currentSticker = stickerView;
        return stickerView;
    }

    public static void selectSticker(EditActivity editActivity, StickerView stickerView) {
        editActivity.setCurrentSticker(stickerView);
    }

    public static TextStickerView getCurrentTextSticker(EditActivity editActivity) {
        return editActivity.textSticker;
    }

    public static StickerView getCurrentSticker(EditActivity editActivity) {
        return editActivity.currentSticker;
    }

    /**
     * Measures the screen, binds the views, takes the photo left in BitmapHolder and starts
     * loading a frame.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_editor);
        displayMetrics = new DisplayMetrics();
        imageFilterHelper = new ImageFilterHelper();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // frame assets are laid out on a 710x1100 canvas for a 720x1280 screen
        scaledHeight = 1100;
        scaledWidth = 710;
        // Multiplying before dividing: a 1080x1920 screen gives 1920*1100/1280 = 1650 and
        // 1080*710/720 = 1065, and a 720x1280 screen gives exactly 710 by 1100.
        scaledHeight = (screenHeight * 1100) / 1280;
        scaledWidth = (screenWidth * 710) / 720;
        appName = getResources().getString(R.string.app_name);
        if ("mounted".equals(Environment.getExternalStorageState())) {
            new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            new File(getFilesDir(), "temp_photo.jpg");
        }
        initViews();
        // originalBitmap keeps the holder's bitmap as handed over; sourceBitmap becomes a mutable
        // ARGB_8888 copy, and the resized bitmap is shared by processedSource and processedBitmap.
        // Without a bitmap in the holder these fields stay null.
        Bitmap bitmap = BitmapHolder.bitmap;
        sourceBitmap = bitmap;
        originalBitmap = bitmap;
        if (bitmap != null) {
            sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap resizeBitmap = BitmapUtils.resizeBitmap(sourceBitmap, scaledHeight, scaledWidth);
            processedSource = resizeBitmap;
            processedBitmap = resizeBitmap;
            loadAssetFrame();
        }
        // An empty or missing dirPath loads the asset frame at framePosition. Otherwise any
        // "/file:" is removed and the frame is read from that directory, and only this branch
        // requests an interstitial ad.
        dirPath = getIntent().getStringExtra("dirPath");
        if (dirPath == null || dirPath.equals("")) {
            loadAssetFrame();
        } else {
            dirPath = dirPath.replace("/file:", "");
            loadFrameFromDirectory(dirPath);
            if (this.interstitialAd == null) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Captures the editor, then either shows a loaded interstitial ad, leaving the save and share
     * to onInterstitialDismissed, or saves and opens ShareActivity at once. The capture is made
     * before the ad is shown.
     */
    public final void saveAndShare() {
        Log.v("TAG", "saveImageInCache is called");
        savedBitmap = captureView(editorLayout);
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return;
        }
        // A picture that was not written is not shared
        if (!saveImageToStorage(savedBitmap)) {
            return;
        }
        // ShareActivity gets shareUri as its data and pickedUri under "position"; this activity
        // then finishes.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(shareUri);
        intent.putExtra("position", pickedUri);
        startActivity(intent);
        finish();
    }

    /**
     * Finds the views and wires the buttons. Import, frames and text open other activities for a
     * result; the filter and sticker buttons show strips within this screen.
     */
    public final void initViews() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_container);
        editorLayout = (FrameLayout) findViewById(R.id.flEditor);
        mobyImageView = (ImageView) findViewById(R.id.iv_mobyImage);
        maskView = (PanZoomViewDraw) findViewById(R.id.ivMaskImage);
        backgroundView = (PanZoomView) findViewById(R.id.ivBackImage);
        this.importButton = (ImageButton) findViewById(R.id.btnImport);
        this.saveButton = (ImageButton) findViewById(R.id.btnSave);
        this.filterButton = (ImageButton) findViewById(R.id.btnShare);
        this.framesButton = (ImageButton) findViewById(R.id.btnFrames);
        this.importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerListView.setVisibility(View.GONE);
                // Request 4 is a gallery pick, which onActivityResult sends on to cropping.
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectSticker();

                triggerSaveAndShare(EditActivity.this);
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the filter strip. Opening builds a new adapter and layout manager each
                // time and attaches a fresh ItemTouchHandler, so one tap starts one FilterTask.
                if (filterRecyclerView.getVisibility() != View.VISIBLE) {
                    ClipartAdapter clipartAdapter = new ClipartAdapter(EditActivity.this, filterDrawables);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    filterRecyclerView.setLayoutManager(linearLayoutManager);
                    filterRecyclerView.setAdapter(clipartAdapter);
                    filterRecyclerView.removeOnItemTouchListener(filterTouchListener);
                    filterRecyclerView.addOnItemTouchListener(filterTouchListener = new RecyclerItemTouchListener(EditActivity.this, filterRecyclerView, new ItemTouchHandler()));
                    filterRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    filterRecyclerView.setVisibility(View.GONE);
                }
            }
        });
        this.framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerListView.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), PIPGridAcivity.class);
                // Request 5 is the frame picker, whose result carries fromAsset and either
                // position or dirPath.
                startActivityForResult(intent, 5);
            }
        });
        textButton = (ImageButton) findViewById(R.id.text);
        filterRecyclerView = (RecyclerView) findViewById(R.id.recyclerView1);
        this.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerListView.setVisibility(View.GONE);
                // Request 123 is AddTextActiity, whose result is decoded into a bitmap sticker.
                startActivityForResult(new Intent(EditActivity.this, AddTextActiity.class), 123);
            }
        });
        this.stickerListView = (HListView) findViewById(R.id.stickerhlv);
        findViewById(R.id.ll5);
        this.stickerButton = (ImageButton) findViewById(R.id.sticker);
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the clipart strip and hides the filter strip. A new adapter and a new
                // click listener are set on each press.
                EditActivity.this.stickerListView.setVisibility(View.VISIBLE);
                EditActivity.this.filterRecyclerView.setVisibility(View.GONE);
                EditActivity.triggerLoadStickers(EditActivity.this);
                EditActivity.this.stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {

                        // Each strip item's ImageView carries its drawable resource id as a tag;
                        // it is parsed back to an int here and used as the sticker image.
                        int tag = Integer.parseInt(((ImageView) clickedView.findViewById(R.id.image)).getTag().toString());

                        final StickerView stickerView = new StickerView(EditActivity.this);

                        stickerView.setImageResource(tag);

                        // Same listener as in addSticker, with one difference: selecting here does
                        // not take the text sticker out of edit mode.
                        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                            @Override
                            public void onStickerBroughtToFront(StickerView activeSticker) {

                                int indexOf = EditActivity.getStickerList(EditActivity.this).indexOf(activeSticker);

                                if (indexOf != EditActivity.getStickerList(EditActivity.this).size() - 1) {

                                    EditActivity.getStickerList(EditActivity.this).add(EditActivity.getStickerList(EditActivity.this).remove(indexOf));

                                }
                            }
                            @Override
                            public void onStickerDeleted() {
                                EditActivity.getStickerList(EditActivity.this).remove(stickerView);
                                EditActivity.this.editorLayout.removeView(stickerView);

                            }
                            @Override
                            public void onStickerSelected(StickerView stickerView2) {

                                EditActivity.getCurrentSticker(EditActivity.this).setInEdit(false);

                                assignCurrentSticker(EditActivity.this, stickerView2);

                                EditActivity.getCurrentSticker(EditActivity.this).setInEdit(true);

                            }
                        });
                        // Stacked over the frame views and earlier stickers, then listed and made
                        // current so only it is in edit mode.
                        EditActivity.this.editorLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                        EditActivity.getStickerList(EditActivity.this).add(stickerView);

                        selectSticker(EditActivity.this, stickerView);

                    }
                });

            }

        });
        ImageView stickerImageView = (ImageView) findViewById(R.id.stickerview);
        this.filterPanel = (LinearLayout) findViewById(R.id.ll_filter);
        this.bottomButtonContainer = (LinearLayout) findViewById(R.id.ll_btn_container_lay);
        HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.hlvSimpleList);
        this.backButton = (ImageButton) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.backBelowButton = (ImageButton) findViewById(R.id.btnbackbelow);
        this.backBelowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from any panel to the main buttons.
                filterPanel.setVisibility(View.GONE);
                bottomButtonContainer.setVisibility(View.VISIBLE);
                stickerListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws the view and all its children into a new ARGB_8888 bitmap of the view's size. A view
     * not yet laid out has width or height 0, and createBitmap throws for a zero size.
     */
    public final Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 123 returns a text overlay as encoded image bytes under "overlay".
        if (resultCode == RESULT_OK && requestCode == 123) {
            byte[] byteArrayExtra = intent.getByteArrayExtra("overlay");
            addSticker(BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length));
        } else if (resultCode == RESULT_OK) {
            // Request 3 clears ImageUriHolder.uri and goes straight to cropping, with request 100.
            if (requestCode == 3) {
                ImageUriHolder.uri = null;
                Intent intent2 = new Intent(this, ImageCropActivity.class);
                intent2.putExtra("int", 0);
                startActivityForResult(intent2, 100);
            } else if (requestCode != 4) {
                if (requestCode != 5) {
                    if (requestCode != 100) {
                        return;
                    }
                    // After cropping, the photo is read again from BitmapHolder, the same copies
                    // as in onCreate are rebuilt, and the current frame is reloaded around it.
                    // fromAsset is checked first; it starts true, so a directory frame opened by
                    // onCreate is reloaded here only after a frame-picker result has set it to
                    // false.
                    sourceBitmap = BitmapHolder.bitmap;
                    originalBitmap = sourceBitmap;
                    if (sourceBitmap != null) {
                        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        processedSource = BitmapUtils.resizeBitmap(sourceBitmap, scaledHeight, scaledWidth);
                        processedBitmap = processedSource;
                        if (fromAsset) {
                            loadAssetFrame();
                        } else if (dirPath == null || dirPath.equals("")) {
                            loadAssetFrame();
                        } else {
                            loadFrameFromDirectory(dirPath);
                        }
                    }
                } else if (intent != null) {
                    // A null intent is skipped. The picker's fromAsset flag chooses between an
                    // asset frame at its position, default 0, and a directory frame whose path
                    // loses any "/file:".
                    fromAsset = intent.getBooleanExtra("fromAsset", false);
                    if (fromAsset) {
                        framePosition = intent.getIntExtra("position", 0);
                        loadAssetFrame();
                    } else {
                        dirPath = intent.getStringExtra("dirPath").replace("/file:", "");
                        loadFrameFromDirectory(dirPath);
                    }
                }
            } else {
                // The picked image URI is stored in both ImageUriHolder.uri and pickedUri, then
                // cropping starts with request 100.
                ImageUriHolder.uri = pickedUri = intent.getData();
                Intent intent3 = new Intent(this, ImageCropActivity.class);
                intent3.putExtra("int", 0);
                startActivityForResult(intent3, 100);
            }
        }
    }


    @Override
    public void onDestroy() {

        if (!isFinishing()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
        System.gc();
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Reads a whole file as UTF-8 text, or returns null when opening or reading fails. The buffer
     * is sized from available() and filled by a single read call.
     */
    public String readTextFile(String path) {
        String textContent = null;
        File file = new File(path);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] bs = new byte[fileInputStream.available()];
            fileInputStream.read(bs);
            fileInputStream.close();
            textContent = new String(bs, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return textContent;
    }

    /**
     * Starts a new FrameLoadTask for framePosition; an AsyncTask can run only once, so each call
     * builds one.
     */
    public final void loadAssetFrame() {

          new FrameLoadTask().execute();
    }

    /**
     * Creates the interstitial ad with the placement id from R.string.fb_Interstitial and starts
     * loading it. saveAndShare shows it only once loading has finished, and dismissal is the only
     * callback that does any work.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this.getApplicationContext(), getString(R.string.fb_Interstitial));
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Saves the capture taken before the ad and opens ShareActivity only if the write
                // succeeded, just as saveAndShare does without an ad.
                if (!saveBitmapFromActivity(EditActivity.this, savedBitmap)) {
                    return;
                }
                Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                intent.setData(shareUri);
                intent.putExtra("position", pickedUri);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Makes stickerView the one sticker in edit mode: the previous sticker and the text sticker
     * leave edit mode first. stickerView must not be null.
     */
    public final void setCurrentSticker(StickerView stickerView) {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        if (this.textSticker != null) {
            this.textSticker.setInEdit(false);
        }
        this.currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Sets a new StickerAdapter over the fixed list of sticker drawables each time the sticker
     * button is pressed.
     */
    public final void loadClipartStickers() {
        stickerListView.setAdapter(new StickerAdapter(this,new int[]{
                R.drawable.clipart_1,R.drawable.clipart_2,R.drawable.clipart_3,R.drawable.clipart_4,R.drawable.clipart_5,R.drawable.clipart_6,R.drawable.clipart_7,R.drawable.clipart_8,R.drawable.clipart_9,R.drawable.clipart_10,R.drawable.clipart_11,R.drawable.clipart_12,R.drawable.clipart_13,R.drawable.clipart_14,R.drawable.clipart_15,R.drawable.text1,R.drawable.text2,R.drawable.text3,R.drawable.text4,R.drawable.text5,R.drawable.text6,R.drawable.text7,R.drawable.text8,R.drawable.text9,R.drawable.text10,
                R.drawable.e1,R.drawable.e3,R.drawable.e4,R.drawable.e5,R.drawable.e6,R.drawable.e7,R.drawable.e8,R.drawable.e9,R.drawable.e10,R.drawable.e11,R.drawable.e12,R.drawable.e13,R.drawable.e14,R.drawable.e15,R.drawable.e16,R.drawable.e17,R.drawable.e18,R.drawable.e19,R.drawable.e20,R.drawable.e21,R.drawable.e22,R.drawable.e23,R.drawable.e24,
        }));
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a "PIP Camera" folder on external storage, named
     * from the current time as yyyyMMdd_HHmmss.jpeg, asks the media scanner to index it and
     * returns whether the write worked. Two saves within the same second get the same name, and
     * the second overwrites the first.
     */
    public final boolean saveImageToStorage(Bitmap bitmap) {

        Log.v("TAG", "saveImageInCache is called");

        File externalStorageDirectory = Environment.getExternalStorageDirectory();

        File folder = new File(externalStorageDirectory.getAbsolutePath() + "/PIP Camera");
        // mkdirs creates missing parents and does nothing when the folder exists; its result is
        // not checked, so a folder that could not be made surfaces as an exception from
        // FileOutputStream.
        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(folder, timeStamp + ".jpeg");
        imageFile.renameTo(imageFile);
        String cacheUri = "file://" + externalStorageDirectory.getAbsolutePath() + "/PIP Camera/" + timeStamp + ".jpeg";
        savedPath = externalStorageDirectory.getAbsolutePath() + "/PIP Camera/" + timeStamp + ".jpeg";
        Log.d("cache uri=", cacheUri);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The scan broadcast lets gallery apps see the new file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imageFile)));
            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null bitmap, shows a toast and returns false, and both
            // callers then skip sharing.
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Receives taps from the filter strip through RecyclerItemTouchListener and starts a
     * FilterTask for the tapped position; long presses do nothing.
     */
    public class ItemTouchHandler implements RecyclerItemTouchListener.ItemTouchCallback {
        public ItemTouchHandler() {
        }


        @Override
        public void onItemClick(View view, int position) {

            // With BitmapHolder.useThreadPool set, tasks run on the shared thread pool and can
            // overlap when the user taps quickly; otherwise execute runs them one after another.
            // Overlapping tasks write the same filterBitmapA and filterBitmapB fields.
            if (BitmapHolder.useThreadPool) {
                new FilterTask(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new FilterTask(position).execute();
            }
        }

        @Override
        public void onItemLongClick(View view, int i) {
        }
    }
}
