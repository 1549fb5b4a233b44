/*
 * Shows a grid of saved pictures from the "PIP Camera" folder on external storage. Every onResume
 * clears the static imagePaths list, rescans the folder, sorts the paths in descending string
 * order and attaches a fresh adapter. This keeps the grid in step with files added or removed
 * while the screen was away. Tapping a cell opens ShareImageActivity with the cell's position as
 * the "id" extra. A native banner ad is loaded once in onCreate and destroyed in onDestroy.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BaseActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.gardevo.photopip.pipphotoframe.R;
import com.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends BaseActivity {
    public NativeBannerAd nativeBannerAd;
    /**
     * Folder name under the external storage root; it is static, so every instance scans the same
     * place.
     */
    public static String folderName = "PIP Camera";

    public ImageView backButton;
    public GridView gridView;
    public ImageListAdapter adapter;
    /**
     * Static, so the list outlives each activity instance and is shared between them. It is only
     * emptied by loadImages, just before a scan.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();

    public MyCreationActivity() {
        new NativeAdViewAttributes();
    }

    /**
     * Walks the folder's direct entries from last to first and appends qualifying paths without
     * clearing the list, so callers must clear it first. A null listing, for a missing folder or a
     * path that is not a directory, only prints a message.
     */
    public static void scanImages(File f) {
        File[] contents = f.listFiles();
        if (contents != null) {
            for (int i = contents.length - 1; i >= 0; i--) {
                String path = contents[i].toString();
                File imagefile = new File(path);
                Log.d("" + imagefile.length(), "" + imagefile.length());
                // Files of 1024 bytes or less are skipped: a 1024-byte file is left out, while a
                // 1025-byte one goes on to the extension test. That test is a substring match
                // anywhere in the path, so a name such as x.jpg.bak also passes.
                if (imagefile.length() <= 1024) {
                    // file too small and may corrupted
                    Log.i("Invalid Image", "Delete Image");
                } else if (contents[i].toString().contains(".jpg") || contents[i].toString().contains(".png") || contents[i].toString().contains(".jpeg")) {
                    imagePaths.add(path);
                }

                System.out.println(path);
            }
        }
        else
            System.out.println("Empty Folder");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        loadNativeBannerAd();
    }
    /**
     * Same ad flow as the other screens, but the banner is rendered at the 50-height type.
     */
    public void loadNativeBannerAd() {
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(MyCreationActivity.this, getResources().getString(R.string.fb_native_banner_2));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                try {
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
                View adView = NativeBannerAdView.render(MyCreationActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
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
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }
    /**
     * Runs on every onResume and rebuilds the list, the adapter and both click listeners each
     * time. Sorting happens before the adapter is made, so a grid position equals an index into
     * the sorted imagePaths.
     */
    public final void setupGridView() {
        gridView = (GridView) findViewById(R.id.lstList);
        reloadImages();
        gridView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sorting and then reversing gives descending string order rather than numeric order; for
        // example, "IMG_2.jpg" lands before "IMG_10.jpg" because '2' is greater than '1'.
        Collections.sort(imagePaths);
        Collections.reverse(imagePaths);
        adapter = new ImageListAdapter(this, imagePaths);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(MyCreationActivity.this, ShareImageActivity.class);
                // The position is passed on as an index into the sorted static list, not as a
                // path.
                intent.putExtra("id", position);
                startActivity(intent);
            }
        });
    }

    public final void loadImages() {
        // Clearing first stops repeated resumes from piling up duplicate paths.
        imagePaths.clear();
        {
            // The folder that the editor saves into, on the device's external storage.
            final String path = Environment.getExternalStorageDirectory()+"/"+folderName+"/";
            final File folder = new File(path);
            scanImages(folder);
        }
    }

    /**
     * Only delegates to loadImages; setupGridView calls it so that each resume starts from a fresh
     * scan.
     */
    public final void reloadImages() {
        loadImages();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the grid up here instead of in onCreate is what refreshes it each time the user
        // comes back to this screen.
        setupGridView();
        try{
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
