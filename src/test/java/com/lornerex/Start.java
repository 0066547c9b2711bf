/*
 * Runs as one Robolectric test. It first sets up the device with overlay permission, the encoders
 * from Device and a sticky battery broadcast, then picks the first intent from the "start"
 * property. For activities it loops: set up the activity, show its windows, advance the main
 * looper three seconds, then take the next intent the app started. It follows at most ten
 * activities. Every controller stays in activities so that show can destroy those that have
 * finished, and step numbers the screenshots across the whole run.
 */
package com.lornerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric plays the Android host, and this class does the host's part only.
 * Without -Dstart it launches the launcher activity as a tap on the app's icon would and follows
 * the activities that it starts; with -Dstart=class it starts that activity, or that service with
 * its start action. Each window that shows is printed with its visible texts and drawn to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Numbers screenshot files in the order the windows were drawn; for example,
     * 1-MainActivity.png.
     */
    private int step;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start", "");
        // The device: its user lets the app draw over other apps, it has AVC and AAC encoders, and
        // a battery at 85 % charges on AC.
        ShadowSettings.setCanDrawOverlays(true);
        Device.addEncoders();
        // Unlike Device.setBattery, this sets EXTRA_SCALE, so level 85 reads as 85 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4180));
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (Service.class.isAssignableFrom(Class.forName(name))) {
            // A service gets a foreground-service start action and one onStartCommand with flags 0
            // and start id 1; no activities are followed after it.
            intent = new Intent("com.truiton.foregroundservice.action.startforeground").setClassName(app, name);
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create()
                    .startCommand(0, 1);
            show(name);
            return;
        } else {
            intent = new Intent().setClassName(app, name);
        }
        for (int i = 0; intent != null && i < 10; i++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(cls, intent).setup());
            show(cls.getName());
            // Three seconds of fake time lets posts delayed by up to that long run before the next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
            // Intents with no component, or aimed at another package, cannot be built here, so
            // they are logged and the next queued intent is taken.
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("started outside the app: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** Ends finished activities, then prints and draws every window. */
    private void show(String started) throws Exception {
        for (ActivityController<?> controller : activities) {
            // Only activities that called finish and are not yet destroyed go through pause, stop
            // and destroy, so none is destroyed twice.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Runs pending main-looper tasks, so layout and posted UI changes happen before the
        // windows are listed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== started " + started);
        File dir = new File("target/screens");
        dir.mkdirs();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String root : global.getViewRootNames()) {
            View view = global.getRootView(root);
            // Hidden windows and windows with no size are skipped, since a bitmap cannot have a
            // zero width or height.
            if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) continue;
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            // Strips the ViewRootImpl suffix, then everything up to the last slash or dot; for
            // example, "com.app/com.app.MainActivity/android.view.ViewRootImpl@1a2b" becomes
            // "MainActivity".
            String title = root.replaceAll("/?android.view.ViewRootImpl.*", "").replaceAll(".*[/.]", "");
            File png = new File(dir, (++step) + "-" + (title.isEmpty() ? view.getClass().getSimpleName() : title) + ".png");
            System.out.println("window " + root + " -> " + png + "\n  texts: " + texts);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Walks the tree depth first and gathers the nonempty texts of shown TextViews in child order;
     * the walk stops at a hidden view, so its children are never visited.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
