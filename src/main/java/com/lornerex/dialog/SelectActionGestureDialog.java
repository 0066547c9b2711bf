/*
 * Shows a title-less grid of gesture actions from ACTION.getActionGestureList() and reports the
 * tapped position to a registered listener, along with the view ID the caller passed in. The
 * constructor builds, fills and shows the dialog in one go, so the caller registers the listener
 * right after constructing it. A tap then calls the listener and dismisses the dialog.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.adapter.ActionSelectAdapter;
import com.lornerex.constant.ACTION;

public class SelectActionGestureDialog extends Dialog {
    private OnActionSelected mOnActionSelected;

    public SelectActionGestureDialog(Context context, final int viewID) {
        super(context);

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.select_action_layout);
        TextView text_title = findViewById(R.id.select_action_tv_title);
        text_title.setTypeface(MainActivity.type_Roboto_Medium);
        GridView gvAction = (GridView) findViewById(R.id.select_action_gv_icon);
        Log.d("TEST", "Action list : " + ACTION.getActionGestureList().size());
        ActionSelectAdapter adapter = new ActionSelectAdapter(context, 0, ACTION.getActionGestureList());
        gvAction.setAdapter(adapter);
        gvAction.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // i is the position in the gesture action list and is passed on as id. The
                // listener must be set before any tap, because it is called without a null check.
                mOnActionSelected.onActionSelected(viewID, i);
                dismiss();
            }
        });

        show();
    }

    public void setOnActionSelected(OnActionSelected onActionSelected) {
        mOnActionSelected = onActionSelected;
    }

    public interface OnActionSelected {
        public void onActionSelected(int viewID, int id);
    }


}
