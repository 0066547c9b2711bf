package com.lornerex.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.datamodel.ActionItem;

import java.util.List;

/**
 * Grid cells of actions: an icon in a frame above the name. The icon's level is the item's state,
 * so a switch shows whether it is on; an app (action 2000) shows its own icon. Null slots stay
 * empty.
 */
public class ActionAdapter extends ArrayAdapter<ActionItem> {

    public ActionAdapter(Context context, int resource, List<ActionItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.action_item, parent, false);
        ActionItem item = getItem(position);
        view.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item == null) return view;
        ImageView icon = (ImageView) view.findViewById(R.id.action_item_icon);
        if (item.getAction() == 2000) {
            try {
                icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(item.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.ic_action_apps);
            }
        } else {
            icon.setImageResource(item.getIcon());
        }
        icon.setImageLevel(item.isChecked());
        ((TextView) view.findViewById(R.id.action_item_name)).setText(item.getName());
        return view;
    }
}
