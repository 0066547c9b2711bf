/*
 * Grid adapter whose items are drawable resource ids; each cell is one plain ImageView built in
 * code, with no inflated layout.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The icon themes, each shown as its icon.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {
    public ThemeAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // 64 dp is turned into pixels so the cell is the same physical size on any screen: at
            // density 2 it is 128 by 128 px.
            int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
            view = new ImageView(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setImageResource(getItem(position));
        return view;
    }
}
