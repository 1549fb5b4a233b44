package com;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.Random;

/**
 * The editor's filters. Each returns a new bitmap and leaves its source as it was.
 */
public class ImageFilterHelper {

    /**
     * Changes one pixel's color; r, g and b come in 0..255.
     */
    public interface PixelOp {
        int apply(int r, int g, int b, int alpha);
    }

    public static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    public static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    public static Bitmap toBitmap(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    public static Bitmap map(Bitmap src, PixelOp op) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = op.apply(Color.red(p), Color.green(p), Color.blue(p), Color.alpha(p));
        }
        return toBitmap(pixels, src.getWidth(), src.getHeight());
    }

    public static double luma(int r, int g, int b) {
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    /**
     * A 3 x 3 convolution, with the offset added to each sum; edges repeat their pixels.
     */
    public static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src), out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int p = in[Math.min(h - 1, Math.max(0, y + k / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + k % 3 - 1))];
                    r += kernel[k] * Color.red(p);
                    g += kernel[k] * Color.green(p);
                    b += kernel[k] * Color.blue(p);
                }
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r + offset), clamp(g + offset), clamp(b + offset));
            }
        }
        return toBitmap(out, w, h);
    }

    /**
     * Each output pixel (x, y) is taken from the source place that the warp gives.
     */
    public interface Warp {
        int[] source(int x, int y);
    }

    public static Bitmap warp(Bitmap src, Warp warp) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src), out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] s = warp.source(x, y);
                out[y * w + x] = in[Math.min(h - 1, Math.max(0, s[1])) * w + Math.min(w - 1, Math.max(0, s[0]))];
            }
        }
        return toBitmap(out, w, h);
    }

    public static Bitmap transform(Bitmap src, Matrix matrix) {
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public Bitmap grayscale(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                int y = clamp(luma(r, g, b));
                return Color.argb(a, y, y, y);
            }
        });
    }

    /**
     * Box blurs of the given radius in pixels, repeated passes times.
     */
    public Bitmap blur(Bitmap src, int passes, float radius) {
        int w = src.getWidth(), h = src.getHeight(), rad = Math.max(1, (int) radius);
        int[] pixels = pixels(src);
        for (int pass = 0; pass < passes; pass++) {
            pixels = boxBlur(pixels, w, h, rad, 1, w);
            pixels = boxBlur(pixels, h, w, rad, w, 1);
        }
        return toBitmap(pixels, w, h);
    }

    /**
     * Blurs every line of count pixels along step; lines start stride apart.
     */
    public static int[] boxBlur(int[] in, int count, int lines, int radius, int step, int stride) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * stride;
            long[] sum = new long[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[start + Math.min(count - 1, Math.max(0, i)) * step], 1);
            }
            int n = 2 * radius + 1;
            for (int i = 0; i < count; i++) {
                out[start + i * step] = Color.argb((int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n), (int) (sum[3] / n));
                add(sum, in[start + Math.min(count - 1, i + radius + 1) * step], 1);
                add(sum, in[start + Math.max(0, i - radius) * step], -1);
            }
        }
        return out;
    }

    public static void add(long[] sum, int p, int sign) {
        sum[0] += sign * Color.alpha(p);
        sum[1] += sign * Color.red(p);
        sum[2] += sign * Color.green(p);
        sum[3] += sign * Color.blue(p);
    }

    /**
     * value from -255 to 255 moves each channel away from (or towards) the middle gray.
     */
    public Bitmap contrast(Bitmap src, int value) {
        final double factor = (259.0 * (value + 255)) / (255.0 * (259 - value));
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                return Color.argb(a, clamp(factor * (r - 128) + 128), clamp(factor * (g - 128) + 128), clamp(factor * (b - 128) + 128));
            }
        });
    }

    /**
     * Moves each pixel halfway towards the given color.
     */
    public Bitmap tint(Bitmap src, double red, double green, double blue) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                return Color.argb(a, clamp((r + red) / 2), clamp((g + green) / 2), clamp((b + blue) / 2));
            }
        });
    }

    public Bitmap lightness(Bitmap src, int amount) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                return Color.argb(a, clamp(r + amount), clamp(g + amount), clamp(b + amount));
            }
        });
    }

    /**
     * percent raises the distance of each channel from the pixel's gray by that share.
     */
    public Bitmap saturation(Bitmap src, double percent) {
        final double factor = 1 + percent / 100;
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                double y = luma(r, g, b);
                return Color.argb(a, clamp(y + (r - y) * factor), clamp(y + (g - y) * factor), clamp(y + (b - y) * factor));
            }
        });
    }

    public Bitmap invert(Bitmap src) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                return Color.argb(a, 255 - r, 255 - g, 255 - b);
            }
        });
    }

    /**
     * Flat areas turn mid gray; edges stand out light or dark.
     */
    public Bitmap emboss(Bitmap src) {
        return convolve(src, new int[]{-1, -1, 0, -1, 0, 1, 0, 1, 1}, 128);
    }

    public Bitmap sharpen(Bitmap src) {
        return convolve(src, new int[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 0);
    }

    /**
     * Flat areas turn black; edges light up.
     */
    public Bitmap edgeDetect(Bitmap src) {
        return convolve(src, new int[]{-1, -1, -1, -1, 8, -1, -1, -1, -1}, 0);
    }

    /**
     * Multiplies each channel by its factor.
     */
    public Bitmap brightness(Bitmap src, double red, double green, double blue) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                return Color.argb(a, clamp(r * red), clamp(g * green), clamp(b * blue));
            }
        });
    }

    /**
     * Darkens towards the corners.
     */
    public Bitmap vignette(Bitmap src) {
        final int w = src.getWidth(), h = src.getHeight();
        final double maxDistance = Math.hypot(w / 2.0, h / 2.0);
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            double d = Math.hypot(i % w + 0.5 - w / 2.0, i / w + 0.5 - h / 2.0) / maxDistance;
            double f = 1 - 0.8 * d * d;
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) * f), clamp(Color.green(p) * f), clamp(Color.blue(p) * f));
        }
        return toBitmap(pixels, w, h);
    }

    /**
     * Blocks of size x size pixels take the color of their first pixel.
     */
    public Bitmap pixelate(Bitmap src, final int size) {
        return warp(src, new Warp() {
            @Override
            public int[] source(int x, int y) {
                return new int[]{x - x % size, y - y % size};
            }
        });
    }

    public Bitmap mirror(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        return transform(src, matrix);
    }

    public Bitmap flipVertical(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return transform(src, matrix);
    }

    /**
     * A quarter turn clockwise.
     */
    public Bitmap rotate(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        return transform(src, matrix);
    }

    /**
     * Waves of the given length in pixels, a tenth of it high, across both axes.
     */
    public Bitmap ripple(Bitmap src, final float waveLength) {
        final double amplitude = waveLength / 10;
        return warp(src, new Warp() {
            @Override
            public int[] source(int x, int y) {
                return new int[]{
                        (int) Math.round(x + amplitude * Math.sin(2 * Math.PI * y / waveLength)),
                        (int) Math.round(y + amplitude * Math.sin(2 * Math.PI * x / waveLength))};
            }
        });
    }

    /**
     * Turns each pixel around the center, by strength half-turns at the center down to none at
     * the edge.
     */
    public Bitmap swirl(Bitmap src, final int strength) {
        final double cx = src.getWidth() / 2.0, cy = src.getHeight() / 2.0, radius = Math.min(cx, cy);
        return warp(src, new Warp() {
            @Override
            public int[] source(int x, int y) {
                double dx = x + 0.5 - cx, dy = y + 0.5 - cy, d = Math.hypot(dx, dy);
                if (d >= radius) {
                    return new int[]{x, y};
                }
                double angle = strength * Math.PI * (1 - d / radius);
                double cos = Math.cos(angle), sin = Math.sin(angle);
                return new int[]{(int) Math.floor(cx + dx * cos - dy * sin), (int) Math.floor(cy + dx * sin + dy * cos)};
            }
        });
    }

    /**
     * Adds half of a blurred copy, colored by the channel factors, onto the picture.
     */
    public Bitmap glow(Bitmap src, int radius, double red, double green, double blue) {
        int[] glow = pixels(blur(src, 1, radius));
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], q = glow[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + Color.red(q) * red / 2), clamp(Color.green(p) + Color.green(q) * green / 2), clamp(Color.blue(p) + Color.blue(q) * blue / 2));
        }
        return toBitmap(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Gray, warmed by depth: red gets 0.4 of it, green 0.2.
     */
    public Bitmap sepia(Bitmap src, final double depth) {
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                double y = luma(r, g, b);
                return Color.argb(a, clamp(y + depth * 0.4), clamp(y + depth * 0.2), clamp(y));
            }
        });
    }

    /**
     * Lays the color over the picture at half strength.
     */
    public Bitmap colorOverlay(Bitmap src, int color) {
        return tint(src, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Adds to each pixel a random gray of up to amount / 2 either way.
     */
    public Bitmap noise(Bitmap src, final int amount) {
        final Random random = new Random();
        return map(src, new PixelOp() {
            @Override
            public int apply(int r, int g, int b, int a) {
                int n = random.nextInt(amount + 1) - amount / 2;
                return Color.argb(a, clamp(r + n), clamp(g + n), clamp(b + n));
            }
        });
    }
}
