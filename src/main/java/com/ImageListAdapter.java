/*
 * Backs a grid of saved pictures from a list of file paths. Each cell is a square 150dp ImageView
 * with center crop, whose bitmap is decoded from its file at close to that size at each getView
 * call. Recycled views keep their layout and scale type; only their bitmap is replaced.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved pictures' grid: each cell shows its picture, decoded small.
 */
public class ImageListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> paths;

    public ImageListAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // 150dp in pixels, such as 450 on a 3.0-density screen; it serves as both cell size and
        // decode target.
        int size = (int) (150 * context.getResources().getDisplayMetrics().density);
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Decodes anew at every bind; a file that cannot be decoded gives a null bitmap and an
        // empty cell.
        imageView.setImageBitmap(ImageUtils.decodeFile(new File(paths.get(position)), size, size));
        return imageView;
    }
}
