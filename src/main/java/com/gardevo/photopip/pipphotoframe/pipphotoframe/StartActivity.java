/*
 * Home screen with two entry points, image editing and saved creations, plus a native ad and a
 * grid of other apps fetched as JSON. Both buttons first ask for storage permissions, record the
 * chosen action in pendingAction and show the interstitial if one has loaded; otherwise they act
 * at once, and when a shown ad is dismissed its callback reads pendingAction and performs the same
 * action. Picking an image comes back through onActivityResult, which stores the URI in
 * ImageUriHolder and opens ImageCropActivity. The app list is a static field, so it is fetched
 * only while that list is empty.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.AdManager;
import com.AppInfo;
import com.AppListAdapter;
import com.ImageUriHolder;
import com.PermissionHelper;
import com.PermissionListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.gardevo.photopip.pipphotoframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    public LinearLayout editorButton, myImageButton;
    public RecyclerView adsRecyclerView;
    public String requestTag;
    public Uri pickedImageUri;
    // What to open once the interstitial is closed: 0 picks an image, 1 opens the saved creations
    public int pendingAction;
    /**
     * Static, so it outlives this activity; onCreate fetches only while it is empty and
     * loadAppList clears it before refilling.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    public AppListAdapter appAdapter;
    public AdManager adManager;
    public NativeAd nativeAd;
    public ImageView bannerIcon;
    public InterstitialAd interstitialAd;

    /**
     * Static accessors used by the anonymous listeners below; they only read or write the fields.
     */
    public static int getPendingAction(StartActivity activity) {
        return activity.pendingAction;
    }

    public static int setPendingAction(StartActivity activity, int pendingAction) {
        activity.pendingAction = pendingAction;
        return pendingAction;
    }

    public static InterstitialAd getInterstitialAd(StartActivity startActivity) {
        return startActivity.interstitialAd;
    }

    public static void populateNativeAd(StartActivity activity, NativeAd nativeAd_) {
        activity.bindNativeAd(nativeAd_);
    }

    /**
     * Drops any earlier view registration, inflates the ad layout into the native ad container,
     * fills the texts and puts the ad choices view first in its slot. The call-to-action is made
     * invisible, keeping its space, when the ad has none. Only the title and call-to-action are
     * registered as clickable, together with the media and icon views.
     */
    public final void bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        NativeAdLayout nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LinearLayout adsChoicesContainer;
        AdOptionsView adOptionsView;
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        adsChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adsChoicesContainer.removeAllViews();
        adsChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public final void loadNativeAd() {
        // The placement ID comes from a string resource, and the listener is set before loadAd so
        // the load callback is received.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The placeholder banner is hidden on any load, and the ad is bound only when the
                // loaded object is still the current nativeAd, so a callback from a replaced ad
                // does nothing. On error nothing happens and the placeholder stays.
                bannerIcon.setVisibility(View.GONE);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateNativeAd(StartActivity.this, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    public void loadInterstitialAd() {
        // Built on the application context; the same object is reused by calling loadAd again
        // after each dismissal.
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_Interstitial));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading first lets the next button press show an ad again. Action 0 launches
                // the image picker with request code 2, which onActivityResult routes to the
                // cropper; action 1 opens saved creations; any other value does nothing.
                getInterstitialAd(StartActivity.this).loadAd();
                if (getPendingAction(StartActivity.this) == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                } else if (getPendingAction(StartActivity.this) == 1) {
                    startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
                }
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

    public final void loadAppList() {
        JsonArrayRequest request = new JsonArrayRequest("http://apps.example/api/appsapi.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray res) {
                // Clearing first keeps repeated responses from duplicating entries.
                appList.clear();
                Log.d("DD", res.toString());
                System.out.println("DDDD-" + res);
                try {
                    // Each entry needs all three string fields; a missing one throws
                    // JSONException, which ends the loop, keeps the entries added so far and skips
                    // the grid refresh below.
                    for (int i = 0; i < res.length(); i++) {
                        AppInfo appInfo = new AppInfo();
                        JSONObject obj = res.getJSONObject(i);
                        String apps_name = obj.getString("apps_name");
                        String app_icon = obj.getString("app_icon");
                        String app_links = obj.getString("app_links");

                        appInfo.setIconUrl(app_icon);
                        appInfo.setName(apps_name);
                        appInfo.setLink(app_links);

                        // Leave this app itself out of the list
                        if (!app_links.contains(getPackageName())) {
                            appList.add(appInfo);
                        }
                    }

                    appAdapter.notifyDataSetChanged();
                    adsRecyclerView.setAdapter(appAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are only logged, so the grid keeps whatever it showed
                // before.
                VolleyLog.d("DD", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Both read and write storage must be granted before either button goes on.
     */
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Ending any action mode also closes this activity.
     */
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        finish();
    }

    /**
     * Only successful results are handled. Example: a pick under code 2 stores data.getData() in
     * both pickedImageUri and ImageUriHolder.uri and opens ImageCropActivity with key true; codes
     * 1 and 3 clear the holder instead. Codes 2 and 4 need a non-null data intent, and unknown
     * codes return without starting anything.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = null;
            boolean cropEnable = false;
            // Codes 2 and 4 carry a picked image; codes 1 and 2 enable cropping
            switch (requestCode) {
                case 1:
                    ImageUriHolder.uri = null;
                    cropEnable = true;
                    intent = new Intent(StartActivity.this, ImageCropActivity.class);
                    intent.putExtra("key", cropEnable);
                    break;
                case 2:
                    ImageUriHolder.uri = pickedImageUri = data.getData();
                    cropEnable = true;
                    intent = new Intent(StartActivity.this, ImageCropActivity.class);
                    intent.putExtra("key", cropEnable);
                    break;
                case 3:
                    ImageUriHolder.uri = null;
                    intent = new Intent(StartActivity.this, ImageCropActivity.class);
                    intent.putExtra("key", cropEnable);
                    break;
                case 4:
                    ImageUriHolder.uri = pickedImageUri = data.getData();
                    intent = new Intent(StartActivity.this, ImageCropActivity.class);
                    intent.putExtra("key", cropEnable);
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    /**
     * Does not call super, so back leaves only through the dialog's YES button, which finishes the
     * activity.
     */
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit App ?");
        alertDialogBuilder.setMessage("Are you sure?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                StartActivity.this.finish();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_main);
        // The ad library is initialised before any ad object is created further down.
        AudienceNetworkAds.initialize(this);
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            File file2 = new File(getFilesDir(), "temp_photo.jpg");
        }
        LinearLayout llEditor = (LinearLayout) findViewById(R.id.llEditor);
        editorButton = (LinearLayout) findViewById(R.id.btn_editorPip);
        editorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PermissionHelper.requestPermissions(StartActivity.this, storagePermissions, null, null, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Set before showing the ad so the dismiss callback knows to open the
                        // picker.
                        setPendingAction(StartActivity.this, 0);
                        // The ad is shown only if it exists and has finished loading; otherwise
                        // the action runs at once, so the user is not held up waiting for an ad.
                        if (getInterstitialAd(StartActivity.this) != null && getInterstitialAd(StartActivity.this).isAdLoaded()) {
                            getInterstitialAd(StartActivity.this).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // Request code 2 matches the pick branch of onActivityResult.
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onPermissionDenied(Context context, ArrayList<String> deniedPermissions) {
                        Toast.makeText(StartActivity.this, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        bannerIcon = (ImageView) findViewById(R.id.iconbanner);

        myImageButton = (LinearLayout) findViewById(R.id.btn_myImage);
        myImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PermissionHelper.requestPermissions(StartActivity.this, storagePermissions, null, null, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // 1 makes the dismiss callback open saved creations instead of the picker.
                        setPendingAction(StartActivity.this, 1);

                        if (getInterstitialAd(StartActivity.this) != null && getInterstitialAd(StartActivity.this).isAdLoaded()) {
                            getInterstitialAd(StartActivity.this).show();
                        } else {
                            startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
                        }
                    }

                    @Override
                    public void onPermissionDenied(Context context, ArrayList<String> deniedPermissions) {
                        Toast.makeText(StartActivity.this, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        LinearLayout linAds = (LinearLayout) findViewById(R.id.linAds);

        adsRecyclerView = (RecyclerView) findViewById(R.id.recAds);
        appAdapter = new AppListAdapter(StartActivity.this, appList, new AppListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(int position) {

                // Opens the store page for the tapped entry; any failure, such as no app handling
                // the store URI, is caught and printed, so the click does nothing.
                try {
                    Uri uri = Uri.parse("market://details?id=" + appList.get(position).getId());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Three-column grid; it is made non-focusable and focus is requested on the native ad
        // container instead.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(StartActivity.this, 3));
        adsRecyclerView.setFocusable(false);
        adsRecyclerView.setAdapter(appAdapter);

        // An empty static list triggers the fetch; otherwise the cached entries are redrawn.
        if (appList.size() == 0) {
            loadAppList();
        } else {
            appAdapter.notifyDataSetChanged();
        }

        loadNativeAd();

        // Loaded only when this instance has no interstitial yet.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }

        findViewById(R.id.recAds).setFocusable(false);
        findViewById(R.id.native_ad_container).requestFocus();
    }

    /**
     * Destroys the interstitial and native ad objects, when present, as the activity goes away.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
            adManager.release();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    public void onStop() {
        super.onStop();
    }
}
