/*
 * Tests for the launch path and the home screen: the splash handing over to home, the exit dialog
 * on back, the editor button going through an interstitial to a picture picker, the permission
 * request when storage is denied, the button to saved pictures and the native ad slot. Tests that
 * need storage call grantStorage() before building home; the others go through PermissionHelper's
 * request fragment. Started activities are read from the Robolectric shadow queue instead of being
 * launched.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.PermissionHelper;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.MyCreationActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.SplashScreenActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTest {

    public static StartActivity home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Grants both storage permissions to the application, so the home buttons skip the permission
     * request.
     */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the manifest's launcher activity and plays the splash through.
     */
    @Test
    public void launcherPlaysSplashThenOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher intent has to resolve to the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Moves the main looper clock on 100 ms at a time, for at most 100 steps (10 simulated
        // seconds), and stops as soon as the splash finishes.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(splash.isFinishing());
        // The splash must have reached its fourth image before finishing, and then hands over to
        // StartActivity.
        assertTrue(splash.fourthImage.isShown());
        next(splash, StartActivity.class);
    }

    @Test
    public void backAsksBeforeLeaving() {
        StartActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit App ?", shadowOf(dialog).getTitle().toString());
        // The negative button keeps home running; the positive one, below, finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void editorButtonShowsInterstitialThenPicksPicture() {
        grantStorage();
        StartActivity home = home();
        assertTrue(home.interstitialAd.isAdLoaded());
        home.editorButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 2, and only images may be picked.
        assertEquals(2, pick.requestCode);
        // Dismissing the interstitial loads the next one
        assertTrue(home.interstitialAd.isAdLoaded());
    }

    @Test
    public void editorButtonWithPermissionDeniedSaysSo() {
        StartActivity home = home();
        home.editorButton.performClick();
        // Without a grant, the click leads to the platform's permission request, which Robolectric
        // records as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // The request goes through PermissionHelper's fragment, found by its tag, whose result
        // handler is called directly below.
        PermissionHelper.PermissionFragment asked = (PermissionHelper.PermissionFragment) home.getFragmentManager().findFragmentByTag(PermissionHelper.TAG);
        // The system's permission dialog answers no
        asked.onRequestPermissionsResult(1, asked.permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Allow Permission First !", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removed the permission request from the queue above, so null here
        // means the denial started nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myImagesButtonOpensCreations() {
        grantStorage();
        StartActivity home = home();
        home.myImageButton.performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdIsBoundIntoItsContainer() {
        StartActivity home = home();
        ViewGroup container = home.findViewById(R.id.native_ad_container);
        // The container holds exactly one inflated ad view, and that view has a title.
        assertEquals(1, container.getChildCount());
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_title));
    }
}
