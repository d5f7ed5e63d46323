/*
 * Maps system message rows to SystemMessage objects and back through a ContentResolver on the
 * SystemMessage URI. Both query methods fetch every column and pass the cursor to
 * messageFromCursor, which looks columns up by name; insertMessage writes the same seven fields.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dranovan.android.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SMessageHelper {

    private static final String TAG = "SMessageHelper";

    /**
     * Returns all messages newest first, sorted on time descending; exceptions are logged and the
     * messages read so far are returned.
     */
    public static List<SystemMessage> queryAllMessages(ContentResolver resolver) {
        List<SystemMessage> msgList = new ArrayList<SystemMessage>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(TableConstants.SystemMessage.CONTENT_URI, null, null, null,
                TableConstants.SystemMessage.COL_TIME + " DESC");
            // On an empty result moveToFirst returns false and isAfterLast is already true, so the
            // loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                msgList.add(messageFromCursor(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "queryAllMessages fail.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    /**
     * Returns the first message whose msg_id equals msgId, or null when none matches or the query
     * throws; the finally block closes the cursor even after the return inside try.
     */
    public static SystemMessage queryMessage(ContentResolver resolver, int msgId) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(TableConstants.SystemMessage.CONTENT_URI, null, "msg_id == ? ",
                new String[] {String.valueOf(msgId)}, null);
            if (cursor.moveToFirst()) {
                return messageFromCursor(cursor);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "queryMessage fail.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must include all seven columns
     * or getColumnIndexOrThrow throws IllegalArgumentException. It does not move the cursor, and
     * the status column is not read.
     */
    public static SystemMessage messageFromCursor(Cursor cursor) {
        SystemMessage message = new SystemMessage();
        message.setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_MESSAGE_ID)));
        message.setType(cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_TYPE)));
        message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_TITLE)));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_CONTENT)));
        message.setIcon(cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_ICON)));
        message.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_URL)));
        message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(TableConstants.SystemMessage.COL_TIME)));
        return message;
    }

    /**
     * Inserts a new row without checking for an existing msg_id; status is not among the values
     * written.
     */
    public static void insertMessage(ContentResolver resolver, SystemMessage msg) {
        ContentValues values = new ContentValues();
        values.put(TableConstants.SystemMessage.COL_MESSAGE_ID, msg.getMessageId());
        values.put(TableConstants.SystemMessage.COL_TYPE, msg.getType());
        values.put(TableConstants.SystemMessage.COL_TITLE, msg.getTitle());
        values.put(TableConstants.SystemMessage.COL_CONTENT, msg.getContent());
        values.put(TableConstants.SystemMessage.COL_ICON, msg.getIcon());
        values.put(TableConstants.SystemMessage.COL_URL, msg.getUrl());
        values.put(TableConstants.SystemMessage.COL_TIME, msg.getTime());
        resolver.insert(TableConstants.SystemMessage.CONTENT_URI, values);
    }
}
