/*
 * Supplies a fixed set of eight mipmap images, in array order, as square tiles. Picasso loads each
 * one cropped to half the screen width.
 */
package com.tutorial.authentication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralevik.drivelinkstream.R;
import com.squareup.picasso.Picasso;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    // references to our images
    private Integer[] mThumbIds = {
            R.mipmap.all_links, R.mipmap.apk_obb,
            R.mipmap.custom_roms, R.mipmap.documents,
            R.mipmap.movies, R.mipmap.music,
            R.mipmap.pc_softwares, R.mipmap.others,
    };
    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        // Items carry no object or id here; only the position identifies a tile.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // The tile side is half the screen width in pixels; for example 1080 gives 540 by 540. The
        // image is loaded again on every call, so a recycled view shows the image for its new
        // position.
        int size = mContext.getResources().getDisplayMetrics().widthPixels;
        Picasso.with(mContext).load(mThumbIds[position]).centerCrop().resize(size/2, size/2).into(imageView);
        return imageView;
    }
}
