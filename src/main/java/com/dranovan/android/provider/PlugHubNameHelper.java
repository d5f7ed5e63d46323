/*
 * Stores a name for each of six numbered hub slots of a plug, indexed 0 to 5, in the PlugHub
 * table, keyed by plug MAC and hub index. queryHubNames fills unnamed slots with defaults,
 * getHubIndexName picks one slot from that list, and updateHubName updates or inserts the name of
 * a single slot.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlugHubNameHelper implements TableConstants.PlugHub {

    /**
     * Builds a fixed six-entry list in which slot i takes the stored name for index i, or "S" plus
     * i+1 when none is stored. For example, a single row with index 2 named Pump gives S1, S2,
     * Pump, S4, S5, S6. Rows with any other index are ignored, and when an index appears twice the
     * last row read wins.
     */
    public static List<String> queryHubNames(ContentResolver resolver, String plugMac) {
        SparseArray<String> nameArray = new SparseArray<String>();
        String[] columns = new String[] {COL_HUB_INDEX, COL_HUB_NAME};
        Cursor cursor = null;
        try {
            cursor = resolver.query(CONTENT_URI, columns, COL_PLUG_MAC + " = ?",
                new String[] {plugMac}, null);
            while (cursor.moveToNext()) {
                nameArray.put(cursor.getInt(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // On failure the defaults still fill every slot not read so far.
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<String> hubNames = new ArrayList<String>();
        for (int i = 1; i <= 6; i++) {
            hubNames.add(nameArray.get(i - 1, "S" + i));
        }
        return hubNames;
    }

    /**
     * index must be 0 to 5, otherwise List.get throws IndexOutOfBoundsException.
     */
    public static String getHubIndexName(ContentResolver resolver, String plugMac, int index) {
        List<String> hubNames = queryHubNames(resolver, plugMac);
        return hubNames.get(index);
    }

    public static boolean updateHubName(ContentResolver resolver, String plugMac, int index,
                                        String name) {
        // Index 6 and above are rejected, because queryHubNames only covers indices 0
        // to 5.
        if (TextUtils.isEmpty(plugMac) || TextUtils.isEmpty(name) || index < 0 || index > 5) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The existence check and the update use the same MAC-and-index selection, so only the
            // rows for that one slot change.
            cursor = resolver.query(CONTENT_URI, null, COL_PLUG_MAC + " = ? and " + COL_HUB_INDEX
                + " = ?", new String[] {plugMac, String.valueOf(index)}, null);
            ContentValues values = new ContentValues();
            values.put(COL_PLUG_MAC, plugMac);
            values.put(COL_HUB_INDEX, index);
            values.put(COL_HUB_NAME, name);
            if (cursor.moveToNext()) {
                resolver.update(CONTENT_URI, values, COL_PLUG_MAC + " = ? and " + COL_HUB_INDEX
                    + " = ?", new String[] {plugMac, String.valueOf(index)});
                LogUtils.d(String.format("Update %s hub %d name to %s", plugMac, index, name));
            } else {
                resolver.insert(CONTENT_URI, values);
                LogUtils.d(String.format("Insert %s hub %d name with %s", plugMac, index, name));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }
}
