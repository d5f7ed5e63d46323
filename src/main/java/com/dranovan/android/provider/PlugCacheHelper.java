/*
 * Reads and writes plug rows through a ContentResolver on the PlugInfo URI, turning each row into
 * a PlugBean and back. The three query methods use the same ten-column projection and copy columns
 * by position, so the array order and the getter indices must stay in step. MAC addresses are
 * lowercased before every MAC-keyed lookup, delete or write. updatePlug rewrites an existing row
 * but keeps its stored net id and scene id, while updatePlugWithNetId writes all ten fields and
 * inserts a row when none matches.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PlugInfo only to use CONTENT_URI and the COL_ names without qualification; the class
 * holds no state.
 */
public class PlugCacheHelper implements TableConstants.PlugInfo {

    /**
     * Returns one new PlugBean per row of the whole plug table. Any exception while querying or
     * reading is logged and the rows read so far are returned, so an empty list can mean either no
     * plugs or a failure.
     */
    public static List<PlugBean> queryAllPlug(ContentResolver resolver) {
        List<PlugBean> pluglist = new ArrayList<PlugBean>();
        // Each position in this array is the index read below: 0 is the name, 4 the id and 9 the
        // scene id. Reordering or inserting a column means shifting every getter index after it.
        String[] columns = {COL_PLUG_NAME, COL_PLUG_TYPE, COL_PLUG_MAC, COL_PLUG_PWD, COL_PLUG_ID,
                COL_PLUG_KEY, COL_PLUG_LOCK, COL_PLUG_SUBDEVICE, COL_PLUG_NET_ID, COL_PLUG_SCENE_ID};
        Cursor cursor = null;
        try {

            cursor = resolver.query(CONTENT_URI, columns, null, null, null);
            while (cursor.moveToNext()) {
                PlugBean plug = new PlugBean();
                plug.setName(cursor.getString(0));
                plug.setType(cursor.getString(1));
                plug.setMac(cursor.getString(2));
                plug.setPassword(cursor.getString(3));
                plug.setId(cursor.getInt(4));
                plug.setKey(cursor.getString(5));
                plug.setLock(cursor.getInt(6));
                plug.setSubdevice(cursor.getInt(7));
                plug.setNet_id(cursor.getInt(8));
                plug.setSceneId(cursor.getInt(9));
                pluglist.add(plug);
            }
        } catch (Exception e) {
            // The error is not rethrown, and the debug log below still runs with the partial list.
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d(String.format("queryAllPlug pluglist %s", pluglist));
        return pluglist;
    }

    /**
     * Same mapping as queryAllPlug, limited to rows whose scene_id equals sceneId; for sceneId 7
     * the selection is "scene_id = ?" with the argument "7".
     */
    public static List<PlugBean> queryPlugsWithSceneId(ContentResolver resolver, int sceneId) {
        List<PlugBean> pluglist = new ArrayList<PlugBean>();
        String[] columns = {COL_PLUG_NAME, COL_PLUG_TYPE, COL_PLUG_MAC, COL_PLUG_PWD, COL_PLUG_ID,
                COL_PLUG_KEY, COL_PLUG_LOCK, COL_PLUG_SUBDEVICE, COL_PLUG_NET_ID, COL_PLUG_SCENE_ID};
        Cursor cursor = null;
        try {

            cursor = resolver.query(CONTENT_URI, columns, COL_PLUG_SCENE_ID+" = ?",
                new String[]{String.valueOf(sceneId)}, null);
            while (cursor.moveToNext()) {
                PlugBean plug = new PlugBean();
                plug.setName(cursor.getString(0));
                plug.setType(cursor.getString(1));
                plug.setMac(cursor.getString(2));
                plug.setPassword(cursor.getString(3));
                plug.setId(cursor.getInt(4));
                plug.setKey(cursor.getString(5));
                plug.setLock(cursor.getInt(6));
                plug.setSubdevice(cursor.getInt(7));
                plug.setNet_id(cursor.getInt(8));
                plug.setSceneId(cursor.getInt(9));
                pluglist.add(plug);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d(String.format("queryPlugsWithSceneId  pluglist %s", pluglist));
        return pluglist;
    }

    public static void delete(ContentResolver resolver, String mac) {
        // Lowercased so it matches MACs written by the update methods, which lowercase before
        // writing; a null mac throws here, outside any try block.
        mac = mac.toLowerCase();
        String where = COL_PLUG_MAC + " = ? ";
        String[] whereArgs = new String[] {mac};
        resolver.delete(CONTENT_URI, where, whereArgs);
    }

    /**
     * Removes every plug in the given scene, not just one row.
     */
    public static void delete(ContentResolver resolver, int sceneId) {
        String where = COL_PLUG_SCENE_ID + " = ? ";
        String[] whereArgs = new String[] {String.valueOf(sceneId)};
        resolver.delete(CONTENT_URI, where, whereArgs);
    }

    /**
     * A null selection deletes all rows of the plug table.
     */
    public static void deleteAll(ContentResolver resolver) {
        resolver.delete(CONTENT_URI, null, null);
    }

    /**
     * Looks up one plug by lowercased MAC. A new PlugBean is returned even when nothing matches or
     * the query fails, so callers cannot test the result for null. If several rows share the MAC,
     * the loop overwrites the same bean and the last row wins.
     */
    public static PlugBean query(ContentResolver resolver, String plugMac) {
        plugMac = plugMac.toLowerCase();
        PlugBean plug = new PlugBean();
        Cursor cursor = null;
        try {
            String[] columns = {COL_PLUG_NAME, COL_PLUG_TYPE, COL_PLUG_MAC, COL_PLUG_PWD,
                    COL_PLUG_ID, COL_PLUG_KEY, COL_PLUG_LOCK, COL_PLUG_SUBDEVICE,
                    COL_PLUG_NET_ID, COL_PLUG_SCENE_ID};
            cursor = resolver.query(CONTENT_URI, columns, COL_PLUG_MAC + " = ?",
                new String[] {plugMac}, null);
            while (cursor.moveToNext()) {
                plug.setName(cursor.getString(0));
                plug.setType(cursor.getString(1));
                plug.setMac(cursor.getString(2));
                plug.setPassword(cursor.getString(3));
                plug.setId(cursor.getInt(4));
                plug.setKey(cursor.getString(5));
                plug.setLock(cursor.getInt(6));
                plug.setSubdevice(cursor.getInt(7));
                plug.setNet_id(cursor.getInt(8));
                plug.setSceneId(cursor.getInt(9));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return plug;
    }

    /**
     * Writes the bean's name, type, MAC, password, id, key, lock and subdevice to the row with
     * this MAC, and copies net id and scene id back from that row so they stay as stored. When no
     * row matches, nothing is written and true is still returned, so true only means no exception
     * was caught.
     */
    public static boolean updatePlug(ContentResolver resolver, PlugBean plug) {
        if (plug == null) {
            return false;
        }
        // Changes the caller's bean in place, so the caller sees the lowercased MAC after the
        // call.
        plug.setMac(plug.getMac().toLowerCase());
        Cursor cursor = null;
        try {
            // Only the two carried-over columns are fetched: cursor index 0 is net id and 1 is
            // scene id.
            String[] columns = {COL_PLUG_NET_ID, COL_PLUG_SCENE_ID};
            cursor = resolver.query(CONTENT_URI, columns, COL_PLUG_MAC + " = ?",
                new String[] {plug.getMac()}, null);
            ContentValues values = new ContentValues();
            values.put(COL_PLUG_NAME, plug.getName());
            values.put(COL_PLUG_TYPE, plug.getType());
            values.put(COL_PLUG_MAC, plug.getMac());
            values.put(COL_PLUG_PWD, plug.getPassword());
            values.put(COL_PLUG_ID, plug.getId());
            values.put(COL_PLUG_KEY, plug.getKey());
            values.put(COL_PLUG_LOCK, plug.getLock());
            values.put(COL_PLUG_SUBDEVICE, plug.getSubdevice());
            if (cursor.moveToNext()) {
                //old parameters
                values.put(COL_PLUG_NET_ID, cursor.getInt(0));
                values.put(COL_PLUG_SCENE_ID, cursor.getInt(1));
                resolver.update(CONTENT_URI, values, COL_PLUG_MAC + " = ?",
                    new String[] {plug.getMac()});
                LogUtils.d(String.format("Update plug %s", plug));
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

    /**
     * Upsert keyed by lowercased MAC: all ten fields come from the bean, including net id and
     * scene id, and the matching row is updated, or a new row is inserted when none exists.
     * Returns false only for a null plug or a caught exception.
     */
    public static boolean updatePlugWithNetId(ContentResolver resolver, PlugBean plug) {
        if (plug == null) {
            return false;
        }
        plug.setMac(plug.getMac().toLowerCase());
        Cursor cursor = null;
        try {
            // A null projection fetches all columns; the cursor is used only to test whether a row
            // exists.
            cursor = resolver.query(CONTENT_URI, null, COL_PLUG_MAC + " = ?",
                new String[] {plug.getMac()}, null);
            ContentValues values = new ContentValues();
            values.put(COL_PLUG_NAME, plug.getName());
            values.put(COL_PLUG_TYPE, plug.getType());
            values.put(COL_PLUG_MAC, plug.getMac());
            values.put(COL_PLUG_PWD, plug.getPassword());
            values.put(COL_PLUG_ID, plug.getId());
            values.put(COL_PLUG_KEY, plug.getKey());
            values.put(COL_PLUG_LOCK, plug.getLock());
            values.put(COL_PLUG_SUBDEVICE, plug.getSubdevice());
            values.put(COL_PLUG_NET_ID, plug.getNet_id());
            values.put(COL_PLUG_SCENE_ID, plug.getSceneId());
            if (cursor.moveToNext()) {
                resolver.update(CONTENT_URI, values, COL_PLUG_MAC + " = ?",
                    new String[] {plug.getMac()});
                LogUtils.w(String.format("Update plug %s", plug));
            } else {
                resolver.insert(CONTENT_URI, values);
                LogUtils.w(String.format("Insert plug %s", plug.getMac()));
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
