/*
 * Supplies one item per drawable id: getItem returns the id and getItemId the position.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevo.photopip.pipphotoframe.R;

/**
 * The sticker strip: each item's image shows its drawable and holds the drawable's id as its
 * tag.
 */
public class StickerAdapter extends BaseAdapter {
    public Context context;
    public int[] drawables;

    public StickerAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        return drawables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the image and tag are set on every call, so it never
        // keeps an earlier item's picture.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        ImageView image = view.findViewById(R.id.image);
        image.setImageResource(drawables[position]);
        // The tag carries the drawable id, so code holding only the image view can tell which
        // sticker it shows.
        image.setTag(drawables[position]);
        return view;
    }
}
