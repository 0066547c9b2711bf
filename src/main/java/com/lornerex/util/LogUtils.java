/*
 * Writes an ActionItem list to logcat under the tag TEST: the size at error level, then each
 * item's action and name, or NULL for a null entry.
 */
package com.lornerex.util;

import android.util.Log;

import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class LogUtils {
    public static void showLogList(String TAG, ArrayList<ActionItem> list){
        Log.e("TEST", TAG+" SIZE: "+list.size());
        for (ActionItem ai : list){
            if (ai != null){
                Log.d("TEST", "List: id = "+ai.getAction()+" "+ai.getName());
            }else {
                Log.d("TEST", "NULL");
            }
        }
    }
}
