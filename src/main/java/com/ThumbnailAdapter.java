/*
 * Backs the frame grid with one square image cell per GridItem, loading each item's path through
 * the given ImageLoader. A click on a cell calls back into the activity with the cell's position.
 */
package com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevo.photopip.pipphotoframe.pipphotoframe.PIPGridAcivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The frame picker's cells: each shows its thumbnail, and a tap goes to onThumbnailClicked.
 */
public class ThumbnailAdapter extends BaseAdapter {
    public PIPGridAcivity activity;
    public ArrayList<GridItem> items;
    public ImageLoader imageLoader;

    public ThumbnailAdapter(PIPGridAcivity activity, ArrayList<GridItem> items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new cell gets its size, 100 dp square, and its scale type; a recycled cell keeps
        // them.
        if (imageView == null) {
            imageView = new ImageView(activity);
            int size = (int) (100 * activity.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Each call loads the current item's path into the cell, recycled or new.
        imageLoader.displayImage(items.get(position).path, imageView);
        // The listener is replaced on every call, so a recycled cell reports its current position,
        // not the one it was made for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onThumbnailClicked(position);
            }
        });
        return imageView;
    }
}
