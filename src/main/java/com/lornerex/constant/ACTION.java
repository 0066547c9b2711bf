/*
 * A table of quick actions, filled once when the class loads, hands out fresh ActionItem copies by
 * code. create copies a template's name and icon, so each caller owns its own state, and the
 * shared switch items and the gesture list are built that way. A code not in the table, such as
 * 1003, gives null.
 */
package com.lornerex.constant;

import android.util.SparseArray;

import com.att.swipe.assistivetouch.R;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

/**
 * The quick actions by code. The static items hold the current state of the switches; refreshAll
 * copies it to the popup's own items of the same code.
 */
public class ACTION {
    /**
     * Template items keyed by code; they are never handed out, only copied.
     */
    private static final SparseArray<ActionItem> ACTIONS = new SparseArray<>();

    static {
        // A second add with the same code would replace the first entry.
        add(1000, "Home", R.drawable.ic_action_home);
        add(1001, "Settings", R.drawable.ic_action_settings);
        add(1002, "Lock screen", R.drawable.ic_action_lock);
        add(1004, "Location", R.drawable.ic_action_location);
        add(1005, "Wi-Fi", R.drawable.ic_action_wifi);
        add(1006, "Airplane", R.drawable.ic_action_airplane);
        add(1007, "Bluetooth", R.drawable.ic_action_bluetooth);
        add(1008, "Rotate", R.drawable.ic_action_rotate);
        add(1009, "Clean RAM", R.drawable.ic_action_rocket);
        add(1010, "Flashlight", R.drawable.ic_action_flashlight);
        add(1011, "Return", R.drawable.ic_action_return);
        add(1012, "Sound mode", R.drawable.ic_action_sound_mode);
        add(1013, "Add app", R.drawable.ic_action_add);
        add(1014, "Main menu", R.drawable.ic_action_return);
        add(1015, "Volume up", R.drawable.ic_action_volume_up);
        add(1016, "Volume down", R.drawable.ic_action_volume_down);
        add(1017, "Brightness", R.drawable.ic_action_brightness);
        add(1018, "Notifications", R.drawable.ic_action_notifications);
        add(1019, "Recent apps", R.drawable.ic_action_recent);
        add(1020, "All apps", R.drawable.ic_action_apps);
        add(1021, "Screenshot", R.drawable.ic_action_screenshot);
        add(1022, "Back", R.drawable.ic_action_back);
        add(1023, "Power", R.drawable.ic_action_power);
        add(1024, "Sound", R.drawable.ic_action_sound);
        add(1025, "Mobile data", R.drawable.ic_action_mobile_data);
        add(1026, "Open menu", R.drawable.ic_action_menu);
        add(1027, "Hide icon", R.drawable.ic_action_hide);
        add(1028, "Camera", R.drawable.ic_action_camera);
    }

    /**
     * These fields must stay below the static block: static initializers run in text order, so if
     * they were declared above it they would call create on an empty table and be null.
     */
    public static final ActionItem SOUND_MODE = create(1012);
    public static final ActionItem WIFI = create(1005);
    public static final ActionItem BLUETOOTH = create(1007);
    public static final ActionItem ROTE = create(1008);
    public static final ActionItem LOCATION = create(1004);
    public static final ActionItem FLASHLIGHT = create(1010);
    public static final ActionItem AIRPLANE = create(1006);

    /** The actions a gesture on the floating icon can run: every code that doAction handles. */
    private static final int[] GESTURE_ACTIONS = {1026, 1027, 1000, 1022, 1019, 1018, 1002, 1009, 1010,
            1020, 1021, 1023, 1028};

    private static void add(int action, String name, int icon) {
        ACTIONS.put(action, new ActionItem(action, name, icon));
    }

    /** A new item of the given code; null for a code that is not an action. */
    public static ActionItem create(int action) {
        ActionItem item = ACTIONS.get(action);
        // The copy starts unchecked (0) and without a package name, whatever the template holds.
        return item == null ? null : new ActionItem(action, item.getName(), item.getIcon());
    }

    /**
     * Builds new items on each call, in the order of GESTURE_ACTIONS, so changing states in one
     * list leaves other lists alone; every listed code is in the table, so no entry is null.
     */
    public static ArrayList<ActionItem> getActionGestureList() {
        ArrayList<ActionItem> list = new ArrayList<>();
        for (int action : GESTURE_ACTIONS) {
            list.add(create(action));
        }
        return list;
    }
}
