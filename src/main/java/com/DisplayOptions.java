package com;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the image loader shows a picture.
 */
public class DisplayOptions {
    public DisplayImageOptions options;

    public DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class DisplayOptionsBuilder {
        public DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public DisplayOptionsBuilder cacheInMemory() {
            builder.cacheInMemory(true);
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisk() {
            builder.cacheOnDisk(true);
            return this;
        }

        public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayOptionsBuilder displayer(RoundedBitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
