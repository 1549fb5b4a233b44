package com;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's one image loader: loads assets:// and file:// pictures into views off the main
 * thread.
 */
public class AdManager {
    public static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(ImageLoaderConfiguration config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void stop() {
        ImageLoader.getInstance().stop();
    }

    public void destroy() {
        ImageLoader.getInstance().destroy();
    }

    public void release() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
