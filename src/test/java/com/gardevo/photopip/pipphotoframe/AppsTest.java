/*
 * Serves a tab-separated app list from a temporary folder over a local HTTP server and routes the
 * app's HTTP traffic to it through the proxy properties. It then checks the home screen's app
 * list. Each test calls serve first; stopServer clears the properties and stops the server after
 * it.
 */
package com.gardevo.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.photopip.pipphotoframe.pipphotoframe.StartActivity;
import com.sun.net.httpserver.HttpServer;

import appsapi.AppsApiServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The home screen's promoted apps, served by the apps API stand-in through the proxy setting.
 */
public class AppsTest extends AppTest {
    public HttpServer server;

    /**
     * The icon is written as icon.png beside the list, the file name each entry's icon address
     * ends in.
     */
    public void serve(String apps) throws Exception {
        File folder = Files.createTempDirectory("apps").toFile();
        File data = new File(folder, "apps.tsv");
        Files.write(data.toPath(), apps.getBytes("UTF-8"));
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "icon.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Port 0 lets the system choose a free port, which the proxy port property then reads
        // back.
        server = AppsApiServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    public static String app(String name, String id) {
        // One entry line: name, icon address, and store link with the id, split by tabs.
        return name + "\thttp://apps.example/icon.png\thttps://store.example/apps/details?id=" + id + "\n";
    }

    @Test
    public void gridShowsServedAppsButThisOne() throws Exception {
        serve(app("Alpha", "com.example.alpha") + app("Self", "com.gardevo.photopip.pipphotoframe") + app("Beta", "com.example.beta"));
        final StartActivity home = StartTest.home();
        // The entry with this app's own id is left out, so there are two cells; the wait also
        // covers the second icon arriving.
        waitFor(() -> home.adsRecyclerView.getChildCount() == 2
                && ((ImageView) home.adsRecyclerView.getChildAt(1).findViewById(R.id.appIcon)).getDrawable() != null);
        assertEquals("Alpha", ((TextView) home.adsRecyclerView.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertEquals("Beta", ((TextView) home.adsRecyclerView.getChildAt(1).findViewById(R.id.appName)).getText().toString());

        home.adsRecyclerView.getChildAt(1).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The click opens a market view for the entry's id rather than the web link.
        assertEquals("market://details?id=com.example.beta", store.getData().toString());
    }

    @Test
    public void entryWithoutLinkKeepsTheOnesBefore() throws Exception {
        serve(app("Alpha", "com.example.alpha") + "Broken\thttp://apps.example/icon.png\n" + app("Gamma", "com.example.gamma"));
        StartTest.home();
        // The entry with only two fields is not kept; Alpha, before it, is.
        waitFor(() -> StartActivity.appList.size() == 1);
        assertEquals("Alpha", StartActivity.appList.get(0).getName());
    }
}
