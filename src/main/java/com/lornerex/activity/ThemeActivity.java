/*
 * Shows the themes from the application's theme list in a grid and lets the user pick one. A tap
 * returns the item's position as the "theme" extra with RESULT_OK, stores it as the display theme
 * on the application object, and closes with a fade-out. A back press closes with the same
 * animation but sets no result, so the caller gets RESULT_CANCELED.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.adapter.ThemeAdapter;
import com.lornerex.animation.ActivityAnim;

/**
 * Theme selector
 */
public class ThemeActivity extends Activity {

    private LorneRexApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (LorneRexApplication) getApplicationContext();
        setContentView(R.layout.activity_theme_layout);


        GridView gvTheme = (GridView) findViewById(R.id.theme_activity_gv_icon);


        // The grid order follows getThemeList, so a tapped position is an index into that list.
        ThemeAdapter adapter = new ThemeAdapter(this,0,mApp.getThemeList());
        gvTheme.setAdapter(adapter);

        gvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("theme", position);
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_OK, intent);
                mApp.setDisplayTheme(position);
                finish();
                ActivityAnim.fadeOut(ThemeActivity.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.fadeOut(this);

    }
}
