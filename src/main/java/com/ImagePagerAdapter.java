/*
 * Shows the pictures at a list of paths as pager pages. Each page is a new ImageView decoded at
 * about screen size, tagged with its path, added to the container, and removed again in
 * destroyItem. Returning POSITION_NONE makes the pager rebuild all its pages after each data
 * change.
 */
package com;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * A page for each saved picture.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<String> paths;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen height and width in pixels are the decode target: a 3000 x 4000 photo on a 1080 x
        // 1920 screen is sampled by 2.
        imageView.setImageBitmap(ImageUtils.decodeFile(new File(paths.get(position)), metrics.heightPixels, metrics.widthPixels));
        // The page carries its path, which can be read back from the view.
        imageView.setTag(paths.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key instantiateItem returned is the page view itself.
        return view == object;
    }

    /**
     * Every page is made anew on notifyDataSetChanged, so removed paths leave no page behind.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
