/*
 * Keeps the running Application in a static field once onCreate has run, so getInstance returns
 * null before that. It also builds one shared Volley request queue on first use and tags each
 * request added to it.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    public static AppController instance;
    public RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // An empty or null tag falls back to the class's simple name, so every queued request ends
        // up carrying some tag that the queue can match on.
        request.setTag(!TextUtils.isEmpty(tag) ? tag : TAG);
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
