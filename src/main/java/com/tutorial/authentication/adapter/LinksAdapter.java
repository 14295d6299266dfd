/*
 * Renders each LinkRecord of a list shared with its creator as a row showing name and link.
 * getCount reads that list live, so changes to it appear after notifyDataSetChanged.
 */
package com.tutorial.authentication.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralevik.drivelinkstream.R;
import com.tutorial.authentication.model.LinkRecord;

import java.util.ArrayList;

public class LinksAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<LinkRecord> al;

    public LinksAdapter(Activity a,  ArrayList<LinkRecord> al) {
        activity = a;
        this.al = al;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return al.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the record, and ids equal positions.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A row is inflated only when no recycled view is passed; a reused row has both texts
        // overwritten below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.application_row, null);

        LinkRecord linkRecord = al.get(position);
            TextView tvTitle = vi.findViewById(R.id.tvName);
            tvTitle.setText(linkRecord.name);

        TextView tvLink = vi.findViewById(R.id.tvLink);
        tvLink.setText(linkRecord.link);
        return vi;
    }
}
