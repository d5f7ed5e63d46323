/*
 * Reads and writes feedback chat messages in the FeedbackMessage table, mapping ChatMessage fields
 * to the msg_id, author, content and time columns. queryAllMessages and isMessageExist catch
 * failures and fall back to an empty list or false. insertMessage lets any exception reach the
 * caller.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dranovan.android.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class FBMessageHelper {
    private static final String TAG = FBMessageHelper.class.getSimpleName();
    
    public static List<ChatMessage> queryAllMessages(ContentResolver cr) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        Cursor cursor = null;
        try{
            cursor = cr.query(TableConstants.FeedbackMessage.CONTENT_URI, 
                    null, 
                    null, 
                    null, 
                    "time ASC");
            // The sort order time ASC puts the oldest message first in the list.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                // If a row fails to convert, the loop stops there and the messages read so far are
                // still returned.
                messages.add(messageFromCursor(cursor));
                cursor.moveToNext();
            }
        }catch(Exception e){
            Log.e(TAG, "queryAllMessages fail.", e);
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return messages;
    }
    
    public static boolean isMessageExist(ContentResolver cr,ChatMessage message){
        boolean ret =false;
        Cursor cursor = null;
        try{
            // Existence is judged by msg_id alone; any exception, including a null cr, is
            // swallowed silently and yields false.
            cursor = cr.query(TableConstants.FeedbackMessage.CONTENT_URI, null, "msg_id == ? " , 
                    new String[]{
                        String.valueOf(message.getMsgId())
                    }, 
                    null);
            ret = cursor.getCount() > 0;
        }catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }
    
    /**
     * 
     * insertMessage:插入一条聊天记录. <br/>
     */
    public static void insertMessage(ContentResolver cr,ChatMessage message){
        // Nothing here prevents a second row with the same msg_id; isMessageExist is the check
        // available for that.
        ContentValues values = new ContentValues();
        values.put("msg_id", message.getMsgId());
        values.put("author", message.getUserName());
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        cr.insert(TableConstants.FeedbackMessage.CONTENT_URI, values);
    }
    
    /**
     * Reads only the current row, so the cursor must already be positioned; getColumnIndexOrThrow
     * throws if a column is absent.
     */
    public static ChatMessage messageFromCursor(Cursor cursor){
        ChatMessage message = new ChatMessage();
        message.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
        message.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("author")));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        message.setTime(cursor.getLong((cursor.getColumnIndexOrThrow("time"))));
        return message;
    }
}
