package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.BitmapHolder;
import com.ImageUriHolder;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.MyCreationActivity;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.StartActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric. The app's statics outlive a test, so each test starts from
 * the state a new process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() {
        StartActivity.appList.clear();
        ImageUriHolder.uri = null;
        BitmapHolder.bitmap = null;
        EditActivity.fromAsset = true;
        EditActivity.dirPath = "";
        EditActivity.framePosition = 0;
        EditActivity.pickedUri = null;
        MyCreationActivity.imagePaths.clear();
    }

    /**
     * Runs the main looper, and lets background work go on, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts, as the system would, the activity that the given one started last.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
