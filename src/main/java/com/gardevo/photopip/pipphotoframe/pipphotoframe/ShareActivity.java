package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.BaseActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.gardevo.photopip.pipphotoframe.R;

import java.io.File;

public class ShareActivity extends BaseActivity {
    public ImageView backButton;
    public TextView pathText;
    public ImageView imageView;
    /**
     * The four share targets are layouts used as buttons; they are looked up and wired in
     * onCreate.
     */
    public LinearLayout whatsappButton;
    public LinearLayout instagramButton;
    public LinearLayout facebookButton;
    public LinearLayout moreAppsButton;
    public NativeBannerAd nativeBannerAd;

    public ShareActivity() {
        new NativeAdViewAttributes();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Same ad flow as the other screens: on error the loading text and banner area are hidden, and
     * on success the ad rendered at the 100-height type is appended to the container.
     */
    public void loadNativeBannerAd() {
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(ShareActivity.this, getResources().getString(R.string.fb_native_banner_2));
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
                View adView = NativeBannerAdView.render(ShareActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageView = (ImageView) findViewById(R.id.image);
        // The bitmap and path are read once when the screen opens. Each share button reads
        // savedPath again at the moment it is tapped.
        imageView.setImageBitmap(EditActivity.savedBitmap);

        pathText = (TextView) findViewById(R.id.ic_path);
        pathText.setText(EditActivity.savedPath);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savedPath must lie inside a directory the provider is configured to share;
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri bmpUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(EditActivity.savedPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // setPackage limits resolution to that single package. If the package is not
                // installed, startActivity throws ActivityNotFoundException, which is caught
                // below.
                shareIntent.setPackage("com.whatsapp");
                // The grant lets the receiving app open the content URI without needing storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The text travels alongside the image; whether the receiving app shows it is up
                // to that app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download app from Store : \n"+ " market://details?id="+getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        instagramButton = (LinearLayout) findViewById(R.id.inatra);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same intent as the first button, only limited to a different package.
                Uri bmpUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(EditActivity.savedPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.instagram.android");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download app from Store : \n"+ " market://details?id="+getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "instagram have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same intent again, limited to a third package.
                Uri bmpUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(EditActivity.savedPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download app from Store : \n"+ " market://details?id="+getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "FB have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        moreAppsButton = (LinearLayout) findViewById(R.id.moreapp);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri bmpUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(EditActivity.savedPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download app from Store : \n"+ " market://details?id="+getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The ad is requested last, after every button has been wired, so a slow or failed ad load
        // does not hold up the share controls.
        loadNativeBannerAd();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the ad here releases it when the screen closes; the null check covers an ad
        // that was never created.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }
}
