/*
 * Grid entries are built in onCreate as GridItem objects, every one of them marked ready there.
 * They are shown through ThumbnailAdapter with an image loader configured here for memory and disk
 * caching, RGB_565 bitmaps and rounded corners. A tap on a ready item returns either the asset
 * position with a fromAsset flag, or the folder holding the tapped thumb.png. A tap on an item
 * that is not ready hands its folder path to a FrameLoadTask instead. A PipScanTask is started
 * from onCreate, and onDirectorySelected answers any directory reported to it with RESULT_OK and a
 * "dirPath" extra.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevo.photopip.pipphotoframe.R;
import com.DirectoryListener;
import com.LoadListener;
import com.ThumbnailAdapter;
import com.BitmapHolder;
import com.FrameLoadTask;
import com.PipScanTask;
import com.GridItem;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Frame picker. Bundled asset thumbnails come first, then frames already stored under
 * files/pipandroid. The choice is returned with RESULT_OK.
 */
public class PIPGridAcivity extends Activity implements DirectoryListener, LoadListener {

    public ImageLoader imageLoader;

    /**
     * Passed unchanged to PipScanTask.
     */
    public int loadMode = 0;

    /**
     * After loadAssetThumbnails, its length is the number of asset items; onThumbnailClicked uses
     * it as the boundary between asset positions and folder positions.
     */
    public String[] assetNames;
    public ArrayList<GridItem> items = new ArrayList<>();

    public GridView gridView;

    public ThumbnailAdapter adapter;

    @Override
    public void onDirectorySelected(String directory) {
        Intent intent = new Intent();
        intent.putExtra("dirPath", directory);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onLoadFinished(boolean allLoaded) {
    }

    public void initViews() {
        this.gridView = (GridView) findViewById(R.id.PipGrid);
        TextView frameTitle = (TextView) findViewById(R.id.txt_frame_title);
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        frameTitle.setText("PIP Frame");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadAssetThumbnails() {
        try {
            this.assetNames = getAssets().list("pip_thumbs");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < assetNames.length; i++) {
            assetNames[i] = "pip_thumbs/" + i + ".png";
            items.add(new GridItem("assets://" + this.assetNames[i], true));
        }
    }

    /**
     * The loader is a process-wide singleton and is initialised here on each onCreate. Its disk
     * cache lives in the app cache directory with no size limit, and RoundedBitmapDisplayer(400)
     * rounds corners with a 400-pixel radius.
     */
    public final void initImageLoader() {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(getApplicationContext())));
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(400));
        configBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
        ImageLoaderConfiguration config = configBuilder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    /**
     * Asset items are added before folder items, so positions below assetNames.length are assets.
     * With 5 assets, position 6 is the second folder item and returns that folder's path.
     */
    public void onThumbnailClicked(int position) {
        GridItem item = items.get(position);
        File file = new File(item.path);
        if (item.ready) {
            Intent intent = new Intent();
            if (position < this.assetNames.length) {
                intent.putExtra("fromAsset", true);
                intent.putExtra("position", position);
            } else {
                intent.putExtra("dirPath", file.getParentFile().getAbsolutePath());
            }
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Stripping "/thumb.png" leaves the frame's folder, which is handed to FrameLoadTask
        // together with "pipandroid".
        new FrameLoadTask(this, item.path.replace("/thumb.png", ""), "pipandroid").execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_img_grid);
        initViews();
        loadAssetThumbnails();
        // The folder is created when absent. listFiles can still return null, which the check
        // below covers.
        File frameDir = new File(getFilesDir() + "/pipandroid");
        if (!frameDir.exists()) {
            frameDir.mkdirs();
        }
        File[] fileList = frameDir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // Each entry is treated as a frame folder holding a thumb.png.
                this.items.add(new GridItem("file://" + file.getAbsolutePath() + "/thumb.png", true));
            }
        }
        // The flag chooses the parallel thread-pool executor instead of the default serial one.
        if (BitmapHolder.useThreadPool) {
            new PipScanTask(this, this.loadMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PipScanTask(this, this.loadMode).execute();
        }
        // The loader must be initialised before the adapter is built, because the adapter receives
        // it.
        initImageLoader();
        this.adapter = new ThumbnailAdapter(this, this.items, this.imageLoader);
        this.gridView.setAdapter(this.adapter);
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
    public void onDestroy() {
        // The loader singleton is stopped and destroyed when the grid goes away; the next onCreate
        // initialises it again.
        System.gc();
        if (this.imageLoader != null) {
            this.imageLoader.stop();
            this.imageLoader.destroy();
        }
        super.onDestroy();
    }
}
