package com;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * What the home screen releases when it closes: the image loader's threads and memory cache.
 */
public class AdManager {
    public void destroy() {
        ImageLoader.getInstance().destroy();
    }

    public void release() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
