/*
 * Binds each drawable resource id of the array to one ImageView cell, in array order. The array is
 * read at each bind and its length fixes the item count, so a different array needs a new adapter
 * or a change to this field plus a notify.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevo.photopip.pipphotoframe.R;

/**
 * A strip that shows each drawable of the array.
 */
public class ClipartAdapter extends RecyclerView.Adapter<ClipartAdapter.Holder> {
    public Context context;
    public Integer[] drawables;

    public ClipartAdapter(Context context, Integer[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.clipartImage);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.clipart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Each entry is unboxed to a resource id here, so every entry must hold a drawable id.
        holder.image.setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty strip.
        return drawables.length;
    }
}
