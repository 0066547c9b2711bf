/*
 * Checks the app-picker screen in its two modes: filling a popup action slot with a chosen app,
 * and launching the chosen app straight away. A shared helper registers one launchable fake app in
 * Robolectric's package manager, builds the picker from a given intent and clicks that app's row.
 * The slot test grants the overlay permission and starts the service first, so the filled slot can
 * then be clicked through the service to prove the stored package really launches.
 */
package com.lornerex.activity;

import static com.lornerex.service.LorneRexServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AllAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers the fake notes app, opens the picker with the given extras and clicks the notes
     * row, whatever position it lands in.
     */
    private void tapFirstApp(Intent intent) {
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN plus LAUNCHER filter is what makes the fake activity count as a launchable app.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // The list is taken as the first child of the content frame, so this relies on the
        // picker's root view being the ListView.
        ListView list = (ListView) Robolectric.buildActivity(AllAppActivity.class, intent).setup().get()
                .<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // The app under test has its own launcher entry, which may sort first: rows [app name,
        // notes] give notesRow 1, and rows [notes, ...] give 0.
        int notesRow = list.getAdapter().getItem(0).toString().equals(app.getString(R.string.app_name)) ? 1 : 0;
        list.performItemClick(null, notesRow, notesRow);
    }

    @Test
    public void chosenAppFillsTheSlotAndThePopupLaunchesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        LorneRexService service = start().get();
        // "Add app" is the eighth action of the second page.
        tapFirstApp(new Intent(app, AllAppActivity.class).putExtra("pos", 7));
        // Page index 1 and slot 7 match the "pos" extra of 7; the slot must hold action code 2000
        // together with the package.
        ActionItem item = ((LorneRexApplication) app).getActionListSplit().get(1).get(7);
        assertEquals(2000, item.getAction());
        assertEquals("org.example.notes", item.getPackageName());
        // The pages are persisted as text, with the code and the package joined by a colon.
        assertEquals(true, SharedPreferenceUtils.getInstance(app).getString("action_pages", "").contains("2000:org.example.notes"));

        // A null view is passed because only the item and its slot index matter to the click.
        service.handleActionClick(null, item, 7);
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void launchModeLaunchesTheTappedApp() {
        // The extra key is used exactly as spelled.
        tapFirstApp(new Intent(app, AllAppActivity.class).putExtra("lauch_app", true));
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
