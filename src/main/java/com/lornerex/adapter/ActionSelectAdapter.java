package com.lornerex.adapter;

import android.content.Context;

import com.lornerex.datamodel.ActionItem;

import java.util.List;

/**
 * The actions a gesture can run, drawn like the popup's cells.
 */
public class ActionSelectAdapter extends ActionAdapter {
    public ActionSelectAdapter(Context context, int resource, List<ActionItem> objects) {
        super(context, resource, objects);
    }
}
