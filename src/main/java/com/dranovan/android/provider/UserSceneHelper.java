/*
 * Stores and reads UserSceneBean records in the scene table behind CONTENT_URI, which comes from
 * TableConstants.SceneInfo, through a ContentResolver. Scenes are scoped by user_id: the per-user
 * listing, the single lookup, the upsert and the bulk delete all filter on it, while the
 * no-argument listing reads every user's rows. The listings read columns by index and so depend on
 * their projection order, whereas the lookup uses a full-column cursor and sceneInfoFormCursor,
 * which finds columns by name. Read and upsert failures are logged and turned into an empty list,
 * null or false.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSceneHelper implements TableConstants.SceneInfo{

    /**
     * Lists the scenes whose user_id equals userId. Indices 0 to 5 follow the projection, so _id
     * fills the bean id and scene_id fills the scene id.
     */
    public static List<UserSceneBean> queryAllSceneInfo(ContentResolver contentResolver, int userId) {
        List<UserSceneBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "scene_name", "scene_plug_mac", "scene_gateway_mac", "scene_id", "user_id"};

            cursor = contentResolver.query(CONTENT_URI, projection, "user_id = ?",new String[]{String.valueOf(userId)}, null);
            while (cursor.moveToNext()) {
                UserSceneBean bean = new UserSceneBean();
                bean.setId(cursor.getInt(0));
                bean.setSceneName(cursor.getString(1));
                bean.setPlugMac(cursor.getString(2));
                bean.setGateWayMac(cursor.getString(3));
                bean.setSceneId(cursor.getInt(4));
                bean.setSceneUserId(cursor.getInt(5));

                result.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }


    /**
     * Lists scenes for all users. user_id is not in the projection, so setSceneUserId is never
     * called on these beans.
     */
    public static List<UserSceneBean> queryAllSceneInfo(ContentResolver contentResolver) {
        List<UserSceneBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "scene_name", "scene_plug_mac", "scene_gateway_mac", "scene_id"};

            cursor = contentResolver.query(CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                UserSceneBean bean = new UserSceneBean();
                bean.setId(cursor.getInt(0));
                bean.setSceneName(cursor.getString(1));
                bean.setPlugMac(cursor.getString(2));
                bean.setGateWayMac(cursor.getString(3));
                bean.setSceneId(cursor.getInt(4));

                result.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // Logs the whole list through the error-level logger on every call, including when the
        // list is empty.
        LogUtils.e("UserSceneHelper   queryAllSceneInfo  result = " + result.toString());
        return result;
    }

    /**
     * Returns the first row that matches both sceneId and userId, or null when none matches or the
     * query throws. SQLite treats == as equality, so this selection behaves like =.
     */
    public static UserSceneBean query(ContentResolver contentResolver, int sceneId,int userId) {
            Cursor cursor = null;
            try {
                // The projection is null so that every column is present, because
                // sceneInfoFormCursor looks each column up by name.
                cursor = contentResolver.query(TableConstants.SceneInfo.CONTENT_URI, null,"scene_id == ? and user_id == ?", new String[]{String.valueOf(sceneId),String.valueOf(userId)}, null);
                if (!cursor.moveToFirst()) return null;
                return sceneInfoFormCursor(cursor);
            } catch (Exception e) {
                LogUtils.e("查询scene_id=" + sceneId + "的场景失败", e);
            } finally {
                // The cursor is closed after the return value has been built, so both return paths
                // release it.
                if (cursor != null) cursor.close();
            }
            return null;
}

    /**
     * Inserts without checking for an existing scene, so two calls with the same bean store two
     * rows. No _id is supplied.
     */
    public static void insert(ContentResolver contentResolver, UserSceneBean bean) {
        if (bean == null) return;
        ContentValues values = new ContentValues();
        values.put("scene_name", bean.getSceneName());
        values.put("scene_plug_mac", bean.getPlugMac());
        values.put("scene_gateway_mac", bean.getGateWayMac());
        values.put("scene_id", bean.getSceneId());
        values.put("user_id", bean.getSceneUserId());

        contentResolver.insert(TableConstants.SceneInfo.CONTENT_URI, values);
    }


    /**
     * Upserts one scene for userId. It returns true after the update or insert, and false for a
     * null bean or any exception.
     */
    public static boolean updateSceneInfo(ContentResolver contentResolver, UserSceneBean bean, int userId) {
        if (bean == null) return false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CONTENT_URI, null, "scene_id = ? and user_id = ?", new String[]{bean.getSceneId() + "", userId + ""}, null);
            ContentValues values = new ContentValues();
            values.put("scene_name", bean.getSceneName());
            values.put("scene_plug_mac", bean.getPlugMac());
            values.put("scene_gateway_mac", bean.getGateWayMac());
            values.put("scene_id", bean.getSceneId());
            // The row is found using the userId argument but written with bean.getSceneUserId().
            // For example, userId 3 with a bean user of 5 rewrites user 3's row so that it belongs
            // to user 5.
            values.put("user_id", bean.getSceneUserId());
            if (cursor.moveToNext()) {
                // Updates every row that matches the scene and user pair, not just the first one
                // found.
                contentResolver.update(CONTENT_URI, values, "scene_id = ? and user_id = ?", new String[]{bean.getSceneId() + "", userId + ""});
                LogUtils.d(String.format("Update scene %s", bean.toString()));
            } else {
                contentResolver.insert(TableConstants.SceneInfo.CONTENT_URI, values);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    public static void delteScene(ContentResolver contentResolver, UserSceneBean sceneBean) {
                ContentValues values = contentValuesFromScene(sceneBean);
                // Deletes only the row whose _id equals the bean's id, so the bean needs an id
                // read from the table, as the query methods here set it.
                contentResolver.delete(TableConstants.SceneInfo.CONTENT_URI, "_id = ? ",new String[]{String.valueOf(sceneBean.getId())});
    }

    public static void delteAllScene(ContentResolver contentResolver, int useId) {
                // Deletes every scene of user useId and logs the row count returned by the delete
                // call.
                int n = contentResolver.delete(TableConstants.SceneInfo.CONTENT_URI, "user_id = ?",new String[]{String.valueOf(useId)});
                LogUtils.d("delete scene  number = "+n);

    }

    /**
     * Includes _id but not user_id, unlike the values built in insert and updateSceneInfo.
     */
    public static ContentValues contentValuesFromScene(UserSceneBean sceneBean) {
        ContentValues values = new ContentValues();
        values.put("_id", sceneBean.getId());
        values.put("scene_name", sceneBean.getSceneName());
        values.put("scene_plug_mac", sceneBean.getPlugMac());
        values.put("scene_gateway_mac", sceneBean.getGateWayMac());
        values.put("scene_id", sceneBean.getSceneId());
        return values;
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must contain all six columns;
     * getColumnIndexOrThrow throws IllegalArgumentException if one is missing.
     */
    public static UserSceneBean sceneInfoFormCursor(Cursor cursor) {
        UserSceneBean bean = new UserSceneBean();
        bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        bean.setSceneName(cursor.getString(cursor.getColumnIndexOrThrow("scene_name")));
        bean.setPlugMac(cursor.getString(cursor.getColumnIndexOrThrow("scene_plug_mac")));
        bean.setGateWayMac(cursor.getString(cursor.getColumnIndexOrThrow("scene_gateway_mac")));
        bean.setSceneId(cursor.getInt(cursor.getColumnIndexOrThrow("scene_id")));
        bean.setSceneUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        return bean;
    }

}
