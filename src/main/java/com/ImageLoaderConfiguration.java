package com;

import android.content.Context;

/**
 * The image loader's settings.
 */
public class ImageLoaderConfiguration {
    public com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    public ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class ImageLoaderConfigBuilder {
        public Context context;
        public com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public ImageLoaderConfigBuilder(Context context) {
            this.context = context;
            this.builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public ImageLoaderConfigBuilder diskCache(DefaultDiskCache diskCache) {
            builder.diskCache(diskCache.create(context));
            return this;
        }

        public ImageLoaderConfigBuilder defaultDisplayImageOptions(DisplayOptions displayOptions) {
            builder.defaultDisplayImageOptions(displayOptions.options);
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
