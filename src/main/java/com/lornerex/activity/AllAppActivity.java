/*
 * Lists every launcher activity, sorted by display label, and on a tap hands the tapped app's
 * package either to LaunchAppController to start it or to the application to store in a popup
 * slot, then closes. The labels list is built from the sorted apps list in the same order, so one
 * click position indexes both.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lornerex.LorneRexApplication;
import com.lornerex.controller.LaunchAppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps. With "lauch_app" a tap launches the app; with "pos" it puts the app
 * into that slot of the popup.
 */
public class AllAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Sorting must come before the labels are read, or the names shown would no longer line up
        // with apps.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<CharSequence> names = new ArrayList<>();
        for (ResolveInfo app : apps) {
            names.add(app.loadLabel(pm));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String packageName = apps.get(position).activityInfo.packageName;
            // Without the "lauch_app" extra the tap is stored by setAppAction, which only replaces
            // an "Add app" slot at the "pos" position; its boolean result is not checked here.
            if (getIntent().getBooleanExtra("lauch_app", false)) {
                new LaunchAppController(this).launchApp(packageName);
            } else {
                ((LorneRexApplication) getApplication()).setAppAction(getIntent().getIntExtra("pos", -1), packageName);
            }
            // Both branches close the list, so each opening picks at most one app.
            finish();
        });
        setContentView(list);
    }
}
