/*
 * A TextView whose constructor lets the superclass apply the XML attributes first, then sets the
 * typeface from Utils.getTypefaceRobotoLight, overriding any typeface given in XML.
 */
package com.lornerex.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lornerex.util.Utils;

/**
 * A TextView in Roboto Light.
 */
public class TvRobotoLight extends TextView {

    public TvRobotoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Utils.getTypefaceRobotoLight(context));
    }
}
