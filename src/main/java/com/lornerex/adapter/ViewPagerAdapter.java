/*
 * Shows each list of action items as one page of a ViewPager, with the items in a grid.
 * instantiateItem inflates a page, binds its grid to an ActionAdapter cached by position, takes
 * the click handlers from the hosting service, and shows a 1-based page number. Tapping that
 * number moves to the next page. refreshAdapter redraws every cached grid. destroyItem removes
 * only the view, so the cached adapter outlives its page and is reused when the page returns.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<ArrayList<ActionItem>> mResources;
    private ArrayList<ActionAdapter> actionAdapters = new ArrayList<>();

    public ViewPagerAdapter(Context context, ArrayList<ArrayList<ActionItem>> resources) {
        super();
        Log.d("TEST", "ViewPagerAdapter " + resources.size());
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works by identity because instantiateItem returns the page view itself as the key
        // object.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Log.d("TEST", "instantiateItem");
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.main_popup_item, container, false);
        GridView gvMain = (GridView) itemView.findViewById(R.id.main_popup_gv_content);
        ActionAdapter actionAdapter = null;
        // Reuse the adapter built for this position on an earlier visit, if one exists and is not
        // null.
        if (actionAdapters.size() > position) {
            actionAdapter = actionAdapters.get(position);
        }
        if (actionAdapters.size() <= position || actionAdapter == null) {
            actionAdapter = new ActionAdapter(mContext, 0, mResources.get(position));
        }
        // Keep one cached adapter per page position
        if (actionAdapters.size() > position) {
            actionAdapters.set(position, actionAdapter);
        } else {
            actionAdapters.add(position, actionAdapter);
        }
        gvMain.setAdapter(actionAdapter);
        // mContext must be an LorneRexService, or these casts throw ClassCastException.
        gvMain.setOnItemClickListener(((LorneRexService) mContext).getOnItemClickListener());
        gvMain.setOnItemLongClickListener(((LorneRexService)mContext).getOnItemLongClickListener());
        TextView tvNumber = (TextView) itemView.findViewById(R.id.main_popup_tv_number);
        // Numbers shown start at 1, so position 0 displays "1".
        tvNumber.setText(position + 1 + "");
        // Tapping the number goes to (position + 1) % count with smooth scrolling, so the last
        // page wraps to the first: with 3 pages, index 2 goes to 0.
        itemView.findViewById(R.id.main_popup_tv_number_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewPager)container).setCurrentItem(((position + 1) % mResources.size()), true);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    public void refreshAdapter() {
        if (actionAdapters != null){
            // Only positions that have been instantiated at least once have an adapter here; pages
            // never shown are skipped.
            for (ActionAdapter actionAdapter : actionAdapters) {
                actionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }
}
