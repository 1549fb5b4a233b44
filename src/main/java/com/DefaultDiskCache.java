package com;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * An unlimited disk cache in the app's cache folder.
 */
public class DefaultDiskCache {
    public DiskCache create(Context context) {
        return new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context));
    }
}
