/*
 * Shows each AppInfo of the list as a grid cell with its name and an icon fetched through Volley,
 * and reports taps by adapter position to the OnAppClickListener given at construction. Each bind
 * clears the old icon, tags the ImageView with the new icon URL and queues an ImageRequest whose
 * callback sets the bitmap only while that tag still matches. The list is held by reference, so
 * changes to it show once the adapter is notified.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.gardevo.photopip.pipphotoframe.R;
import com.gardevo.photopip.pipphotoframe.pipphotoframe.AppController;

import java.util.ArrayList;

/**
 * The grid of promoted apps: icon and name, a tap reports the position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {

    public interface OnAppClickListener {
        /**
         * Gets the adapter position of the tapped cell, an index into apps.
         */
        void onAppClick(int position);
    }

    public Context context;
    public ArrayList<AppInfo> apps;
    public OnAppClickListener listener;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps, OnAppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getName());
        // A recycled holder still shows its last app's icon, so it is blanked until the new bitmap
        // arrives.
        holder.icon.setImageDrawable(null);
        // The tag keeps a late icon from landing in a holder that now shows another app
        holder.icon.setTag(app.getIconUrl());
        // Max width and height of 0 ask Volley for the image at full size; with no error listener
        // a failed fetch just leaves the icon blank.
        ImageRequest request = new ImageRequest(app.getIconUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Two apps sharing one icon URL both pass this check, which does no harm since
                // they show the same picture.
                if (app.getIconUrl().equals(holder.icon.getTag())) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null);
        // Hands the request to the app's shared request queue with a null tag.
        AppController.getInstance().addToRequestQueue(request, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, so the index
                // follows items that have since moved.
                listener.onAppClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
