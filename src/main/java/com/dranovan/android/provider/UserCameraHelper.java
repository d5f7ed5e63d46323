/*
 * Maps CameraBean objects to and from rows of the camera table behind CONTENT_URI, which comes
 * from TableConstants.CameraInfo, through a ContentResolver. The read methods select rows by
 * owner, scene or device serial and copy each row's columns into beans. updateCamera looks a row
 * up by device serial and then either updates it or inserts a new one. The read and upsert methods
 * close their cursor in a finally block and log exceptions instead of throwing them.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the constants interface so that CONTENT_URI can be used without qualification.
 */
public class UserCameraHelper implements TableConstants.CameraInfo {

    /**
     * Returns every camera whose camera_ownid equals ownId. With no match the list is empty, and
     * on an exception it holds whatever rows were read before the failure.
     */
    public static List<CameraBean> queryAllCameraBean(ContentResolver contentResolver, int ownId) {
        List<CameraBean> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The column indices read below follow this order. Index 0 (_id) is never read, and
            // the bean's camera id comes from camera_netid at index 1.
            String[] projection = new String[]{"_id", "camera_netid", "camera_deviceserial", "camera_ownid", "camera_sceneid"};

            cursor = contentResolver.query(CONTENT_URI, projection,
                    "camera_ownid = ?",
                    new String[]{ownId + ""}, null);
            while (cursor.moveToNext()) {
                CameraBean bean = new CameraBean();
                bean.setCameraId(cursor.getInt(1));
                bean.setDeviceSerial(cursor.getString(2));
                bean.setOwnId(cursor.getInt(3));
                bean.setSceneId(cursor.getInt(4));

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
     * Applies the same mapping as queryAllCameraBean, but filters on camera_sceneid instead of the
     * owner.
     */
    public static List<CameraBean> query(ContentResolver contentResolver, int sceneId) {
        List<CameraBean> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "camera_netid", "camera_deviceserial", "camera_ownid", "camera_sceneid"};

            cursor = contentResolver.query(CONTENT_URI, projection,
                    "camera_sceneid = ?",
                    new String[]{sceneId + ""}, null);
            while (cursor.moveToNext()) {
                CameraBean bean = new CameraBean();
                bean.setCameraId(cursor.getInt(1));
                bean.setDeviceSerial(cursor.getString(2));
                bean.setOwnId(cursor.getInt(3));
                bean.setSceneId(cursor.getInt(4));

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
     * Returns the camera with the given serial, or null when no row matches or the query throws.
     * If several rows share the serial, each row overwrites bean, so the last one read is
     * returned.
     */
    public static CameraBean query(ContentResolver contentResolver, String deviceSerial) {
        CameraBean bean = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "camera_netid", "camera_deviceserial", "camera_ownid", "camera_sceneid"};

            cursor = contentResolver.query(CONTENT_URI, projection,
                    "camera_deviceserial = ?",
                    new String[]{deviceSerial + ""}, null);
            while (cursor.moveToNext()) {
                bean = new CameraBean();
                bean.setCameraId(cursor.getInt(1));
                bean.setDeviceSerial(cursor.getString(2));
                bean.setOwnId(cursor.getInt(3));
                bean.setSceneId(cursor.getInt(4));

            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return bean;
    }

    /**
     * Upserts keyed on device serial. It returns true after an update or insert, and false for a
     * null bean or when any step throws.
     */
    public static boolean updateCamera(ContentResolver contentResolver, CameraBean cameraBean) {
        if (cameraBean == null) return false;
        Cursor cursor = null;
        try {
            // A null projection fetches all columns; the cursor is only used to test whether a
            // matching row exists.
            cursor = contentResolver.query(CONTENT_URI, null,
                    "camera_deviceserial = ?",
                    new String[]{cameraBean.getDeviceSerial() + ""}, null);

            ContentValues values = new ContentValues();
            values.put("camera_netid", cameraBean.getCameraId());
            values.put("camera_deviceserial", cameraBean.getDeviceSerial());
            values.put("camera_ownid", cameraBean.getOwnId());
            values.put("camera_sceneid", cameraBean.getSceneId());


            if (cursor.moveToNext()) {
                // Every row with this serial is rewritten, including its camera_netid, so the
                // serial acts as the key.
                contentResolver.update(CONTENT_URI,
                        values,
                        "camera_deviceserial = ?",
                        new String[]{cameraBean.getDeviceSerial() + ""});
                LogUtils.d(String.format("Update scene %s", cameraBean.toString()));
            } else {
                contentResolver.insert(TableConstants.CameraInfo.CONTENT_URI, values);
            }

            return true;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Removes rows by camera_netid, the column behind CameraBean's camera id, rather than by _id.
     * Unlike the methods above, exceptions here propagate to the caller.
     */
    public static void deleteCamera(ContentResolver contentResolver, int cameraId) {
        contentResolver.delete(TableConstants.CameraInfo.CONTENT_URI, "camera_netid = ?", new String[]{cameraId + ""});
    }

    public static void deleteAll(ContentResolver contentResolver) {
        // A null selection deletes every row in the camera table.
        contentResolver.delete(TableConstants.CameraInfo.CONTENT_URI, null, null);
    }

    /**
     * Builds the same four columns that updateCamera writes, without _id. A null bean makes the
     * first getter throw NullPointerException.
     */
    public static ContentValues contentValuesFromCamera(CameraBean cameraBean) {
        ContentValues values = new ContentValues();
        values.put("camera_netid", cameraBean.getCameraId());
        values.put("camera_deviceserial", cameraBean.getDeviceSerial());
        values.put("camera_ownid", cameraBean.getOwnId());
        values.put("camera_sceneid", cameraBean.getSceneId());
        return values;
    }

}
