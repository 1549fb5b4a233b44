/*
 * Loads one picture into a cropping view locked to a 3:4 aspect ratio. The picture comes from the
 * URI in ImageUriHolder or, when that is null, from a temporary JPEG file, and it is decoded to a
 * size scaled from the screen and then orientation-corrected. Apply puts the cropped bitmap into
 * the static BitmapHolder.bitmap field and Skip puts the uncropped one there. The activity then
 * returns RESULT_OK, opens EditActivity or simply closes, according to two intent extras. A native
 * banner ad is requested at the end of onCreate and released in onDestroy.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.gardevo.photopip.pipphotoframe.R;
import com.ImageUriHolder;
import com.BitmapHolder;
import com.ImageUtils;

import java.io.File;

public class ImageCropActivity extends Activity{

    /**
     * Source file used only when no URI was handed over. It sits on external storage when that is
     * mounted, otherwise in app-private files.
     */
    public File tempFile;

    public DisplayMetrics displayMetrics;
    public CropImageView cropView;
    public int cropHeight;
    public int cropWidth;
    /**
     * From the "key" extra, default true. It is only consulted for modes other than 0 and 2, where
     * it decides whether EditActivity is started.
     */
    public Boolean launchEditor;
    /**
     * From the "int" extra, default 1. Modes 0 and 2 send RESULT_OK back to the caller instead of
     * opening an editor.
     */
    public int mode;
    public int screenHeight;
    public int screenWidth;
    public NativeBannerAd nativeBannerAd;

    /**
     * Decoded and orientation-fixed picture shown in the crop view; Skip hands it on unchanged.
     */
    public Bitmap sourceBitmap;

    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        this.cropView = (CropImageView) findViewById(R.id.CropImageView);
        this.cropView.setAspectRatio(3, 4);
        this.displayMetrics = new DisplayMetrics();
        this.launchEditor = getIntent().getBooleanExtra("key", true);
        this.mode = getIntent().getIntExtra("int", 1);
        // The metrics must be filled before the target size below is derived from them.
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.screenHeight = this.displayMetrics.heightPixels;
        this.screenWidth = this.displayMetrics.widthPixels;
        this.cropHeight = 1100;
        this.cropWidth = 710;
        // Scale the target size from a 720x1280 reference screen
        this.cropHeight = (this.screenHeight * 1100) / 1280;
        this.cropWidth = (this.screenWidth * 710) / 720;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning external storage is
        // available for reading and writing.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            this.tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        // A non-null URI takes priority over the temporary file.
        imageUri = ImageUriHolder.uri;
        if(imageUri != null)
        {
            File file = null;
            try {
                // The content URI is first resolved to a filesystem path through the media store.
                // Any exception from the lookup, the decode or the rotation is caught and leaves
                // sourceBitmap as it was at that point, possibly null.
                file = new File(getRealPathFromUri(imageUri));
                this.sourceBitmap = ImageUtils.decodeFile(file, this.cropHeight, this.cropWidth);
                this.sourceBitmap = ImageUtils.fixOrientation(getApplicationContext(),imageUri,sourceBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                this.sourceBitmap = ImageUtils.decodeFile(this.tempFile, this.cropHeight, this.cropWidth);
                // The file-based orientation fix is used here because there is no URI to pass.
                this.sourceBitmap = ImageUtils.fixFileOrientation(this.tempFile,this.sourceBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A picture that could not be read is not handed on to the editor as null
        if (this.sourceBitmap == null) {
            Toast.makeText(this, "Unable to open the picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.cropView.setImageBitmap(this.sourceBitmap);
        findViewById(R.id.btn_back_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnApply1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropped region replaces whatever bitmap BitmapHolder held before.
                BitmapHolder.bitmap = cropView.getCroppedImage();
                // Modes 0 and 2 return RESULT_OK to the caller. Other modes open EditActivity
                // only when launchEditor is true. The activity finishes in every case.
                if (ImageCropActivity.this.mode == 0 || ImageCropActivity.this.mode == 2) {
                    ImageCropActivity.this.setResult(RESULT_OK);
                } else if (ImageCropActivity.this.launchEditor) {
                    ImageCropActivity.this.startActivity(new Intent(ImageCropActivity.this.getApplicationContext(), EditActivity.class));
                }
                finish();
            }
        });
        findViewById(R.id.btnSkip1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip passes the full decoded picture through the same static field, so both
                // buttons leave their result in one place.
                BitmapHolder.bitmap = sourceBitmap;
                if (ImageCropActivity.this.mode == 0 || ImageCropActivity.this.mode == 2) {
                    ImageCropActivity.this.setResult(RESULT_OK);
                } else if (ImageCropActivity.this.launchEditor) {
                    ImageCropActivity.this.startActivity(new Intent(ImageCropActivity.this.getApplicationContext(), EditActivity.class));
                }
                finish();
            }
        });
        loadNativeBannerAd();
    }


    /**
     * Reads the DATA column of the first row the content resolver returns for the URI and gives
     * back that string, which may be null. The cursor is closed in finally even when reading
     * throws.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Requests a native banner ad with the id from string resources. On error, both the loading
     * text and the banner area are hidden. On success, only the loading text is hidden, and the ad
     * rendered at the 100-height type is appended to the container.
     */
    public void loadNativeBannerAd() {
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(ImageCropActivity.this, getResources().getString(R.string.fb_native_banner_2));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                try {
                    // The views are looked up when the callback fires, and any exception from them
                    // is printed instead of being thrown.
                    findViewById(R.id.textLoad).setVisibility(View.GONE);
                    findViewById(R.id.dBanner).setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                try {
                    findViewById(R.id.textLoad).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Render Native Ad
                View adView = NativeBannerAdView.render(ImageCropActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matters because onCreate returns early, before the ad is created, when
        // the picture cannot be opened.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }
}
