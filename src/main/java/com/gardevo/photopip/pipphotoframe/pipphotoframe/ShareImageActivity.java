/*
 * Shows the saved images from the static list MyCreationActivity.imagePaths in a swipeable pager,
 * starting at the page index passed in the launching intent, and lets the user share or delete the
 * page on screen. Sharing wraps the current file in a content URI and hands it to the system
 * chooser. Deleting asks for confirmation, then removes the file from disk and its path from that
 * static list, notifies the media scanner and closes this screen.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ImagePagerAdapter;
import com.gardevo.photopip.pipphotoframe.R;

import java.io.File;
import java.util.ArrayList;

public class ShareImageActivity extends Activity {

    public ViewPager viewPager;
    public LinearLayout deleteButton, shareButton;
    public ImagePagerAdapter imageAdapter;
    public ImageView backButton;


    public ArrayList<String> pageIndexHistory = new ArrayList<>();
    public int pageIndex = 0;

    /**
     * Static forwarder to showDeleteDialog, used by the delete button's listener.
     */
    public static void confirmDelete(ShareImageActivity activity, int position) {
        activity.showDeleteDialog(position);
    }

    public static void deleteImageAt(ShareImageActivity activity, int position) {
        activity.deleteImage(position);
    }

    /**
     * Acts only when the shared path list exists and is non-empty, and position must index into
     * it. Example: with three paths, deleting position 1 leaves two, so the adapter is refreshed
     * and the pager moved to item 2 before the screen closes; with two paths, one remains, the
     * refresh is skipped and the screen closes at once.
     */
    public final void deleteImage(int position) {
        if (MyCreationActivity.imagePaths != null) {
            if (MyCreationActivity.imagePaths.size() != 0) {
                File f = new File(MyCreationActivity.imagePaths.get(position));
                if (f.delete()) {
                    MyCreationActivity.imagePaths.remove(position);
                    if (MyCreationActivity.imagePaths.size() != 0 && MyCreationActivity.imagePaths.size() != 1) {
                        imageAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(position + 1);
                    }
                    onBackPressed();
                }
                // Let the media store know the file is gone
                Intent intent;
                // On KitKat and later only the deleted file is rescanned; older releases get a
                // media-mounted broadcast covering all of external storage. The broadcast is sent
                // whether or not the delete succeeded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    intent.setData(contentUri);
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                }
                sendBroadcast(intent);
            }

        }

    }

    /**
     * Yes runs the deletion and then refreshes the adapter; No or a cancel touch leaves the list
     * and files as they were.
     */
    public final void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Image");
        builder.setMessage("Are you sure you want to delete this Image?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ShareImageActivity.deleteImageAt(ShareImageActivity.this, position);
                imageAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The back button, the system back key and a successful delete all leave the screen through
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_share_image);

        // getExtras() must not be null here; a missing "id" key reads as 0, the first page.
        Bundle bundle = getIntent().getExtras();
        final int id = bundle.getInt("id");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        deleteButton = (LinearLayout) findViewById(R.id.btnDelete);
        shareButton = (LinearLayout) findViewById(R.id.btnShare);
        backButton = (ImageView) findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(ShareImageActivity.this, viewPager.getCurrentItem());
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int _imagePos = viewPager.getCurrentItem();
                // The authority is the package name plus ".provider", which must match a provider
                // declared for this app or getUriForFile throws; the read grant below lets the
                // receiving app open the content URI.
                Uri bmpUri = FileProvider.getUriForFile(ShareImageActivity.this, getPackageName() + ".provider",
                        new File(MyCreationActivity.imagePaths.get(_imagePos)));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share image using.."));
            }
        });

        imageAdapter = new ImagePagerAdapter(ShareImageActivity.this, MyCreationActivity.imagePaths);
        viewPager.setAdapter(imageAdapter);
        // Selecting the start page must follow setAdapter, since the pager has no pages before
        // that.
        viewPager.setCurrentItem(id);

        pageIndexHistory.add(String.valueOf(pageIndex));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
