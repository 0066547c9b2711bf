package com.lornerex;

import android.app.Application;
import android.content.pm.PackageManager;

import com.att.swipe.assistivetouch.R;
import com.lornerex.constant.ACTION;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the popup's pages, the gesture actions, the icon themes and the display values, all kept
 * in preferences.
 */
public class LorneRexApplication extends Application {
    private static final String KEY_ACTION_PAGES = "action_pages";
    private static final String KEY_DISPLAY_THEME = "display_theme";
    /**
     * Pages split by ';' and their actions by ','. A chosen app is "2000:package". Together the
     * pages hold every action that the popup handles.
     */
    private static final String DEFAULT_ACTION_PAGES =
            "1000,1022,1019,1018,1001,1005,1007,1012,1010,1009,1002,1021,1015,1016,1017,1024;"
                    + "1008,1004,1006,1025,1028,1020,1023,1013,1011,1014";
    private static final int[] SETTING_ACTIONS = {1005, 1007, 1008, 1004, 1006, 1025, 1017, 1024, 1011};

    private final ArrayList<ArrayList<ActionItem>> mActionListSplit = new ArrayList<>();
    private final ArrayList<ActionItem> mActionListSetting = new ArrayList<>();
    private final List<Integer> mThemeList = Arrays.asList(R.drawable.theme_blue, R.drawable.theme_green,
            R.drawable.theme_orange, R.drawable.theme_purple, R.drawable.theme_red, R.drawable.theme_ring);

    /**
     * Loads the lists once per process. The popup keeps these same lists, so later changes are
     * made to them in place.
     */
    public void loadDataList() {
        if (!mActionListSplit.isEmpty()) return;
        String pages = preferences().getString(KEY_ACTION_PAGES, DEFAULT_ACTION_PAGES);
        for (String page : pages.split(";")) {
            ArrayList<ActionItem> items = new ArrayList<>();
            for (String action : page.split(",")) {
                items.add(toActionItem(action));
            }
            mActionListSplit.add(items);
        }
        for (int action : SETTING_ACTIONS) {
            mActionListSetting.add(ACTION.create(action));
        }
    }

    private ActionItem toActionItem(String action) {
        if (!action.startsWith("2000:")) return ACTION.create(Integer.parseInt(action));
        String packageName = action.substring(5);
        PackageManager pm = getPackageManager();
        try {
            return new ActionItem(2000, pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString(),
                    0, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return new ActionItem(2000, packageName, 0, packageName);
        }
    }

    /**
     * Puts the app into the page slot at position that holds "Add app" (1013), and stores the
     * pages. Returns false when no page has that slot there.
     */
    public boolean setAppAction(int position, String packageName) {
        loadDataList();
        for (ArrayList<ActionItem> page : mActionListSplit) {
            if (position < page.size() && page.get(position) != null && page.get(position).getAction() == 1013) {
                page.set(position, toActionItem("2000:" + packageName));
                saveActionPages();
                return true;
            }
        }
        return false;
    }

    private void saveActionPages() {
        StringBuilder pages = new StringBuilder();
        for (ArrayList<ActionItem> page : mActionListSplit) {
            if (pages.length() > 0) pages.append(';');
            for (int i = 0; i < page.size(); i++) {
                ActionItem item = page.get(i);
                pages.append(i == 0 ? "" : ",").append(item.getAction());
                if (item.getAction() == 2000) pages.append(':').append(item.getPackageName());
            }
        }
        preferences().setString(KEY_ACTION_PAGES, pages.toString());
    }

    private SharedPreferenceUtils preferences() {
        return SharedPreferenceUtils.getInstance(this);
    }

    /**
     * key is one_click, double_click or long_press. Unset, they open the popup, open the recent
     * apps and hide the icon.
     */
    public int getGestureAction(String key) {
        int defaultAction = "one_click".equals(key) ? 1026 : "double_click".equals(key) ? 1019 : 1027;
        return preferences().getInt(key, defaultAction);
    }

    public void setGestureAction(String key, int action) {
        preferences().setInt(key, action);
    }

    public ArrayList<ArrayList<ActionItem>> getActionListSplit() {
        return mActionListSplit;
    }

    public ArrayList<ActionItem> getActionListSetting() {
        return mActionListSetting;
    }

    /** The icon themes, as drawable ids. */
    public List<Integer> getThemeList() {
        return mThemeList;
    }

    /** An index into getThemeList. */
    public int getDisplayTheme() {
        return preferences().getInt(KEY_DISPLAY_THEME, 0);
    }

    public void setDisplayTheme(int theme) {
        preferences().setInt(KEY_DISPLAY_THEME, theme);
    }

    /** 0 to 3: each step takes 100 ms off the popup's 400 ms animations. */
    public int getDisplayAnim() {
        return preferences().getInt("display_anim", 1);
    }

    /** The icon's size in dp above 50. */
    public int getDisplaySize() {
        return preferences().getInt("display_size", 10);
    }

    /** 0 to 100: the icon's opacity runs from 9% to 99%. */
    public int getDisplayAlpha() {
        return preferences().getInt("display_alpha", 90);
    }

    /** The popup's ARGB background. */
    public int getDisplayBackground() {
        return preferences().getInt("display_background", 0xCC000000);
    }
}
