package com.lornerex.datamodel;

/**
 * One quick action of the popup. Two items are equal when they have the same action code, so a
 * state read into one item can be copied to every copy of that action.
 */
public class ActionItem {
    private final int mAction;
    private final String mName;
    private final int mIcon;
    private final String mPackageName;
    /** 0 off, 1 on; for the sound mode the ringer mode 0 silent, 1 vibrate, 2 normal. */
    private int mChecked;

    public ActionItem(int action, String name, int icon) {
        this(action, name, icon, null);
    }

    /** An action 2000 item launches the app with this package name. */
    public ActionItem(int action, String name, int icon, String packageName) {
        mAction = action;
        mName = name;
        mIcon = icon;
        mPackageName = packageName;
    }

    public int getAction() {
        return mAction;
    }

    public String getName() {
        return mName;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int isChecked() {
        return mChecked;
    }

    public void setChecked(int checked) {
        mChecked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionItem && ((ActionItem) o).mAction == mAction;
    }

    @Override
    public int hashCode() {
        return mAction;
    }
}
