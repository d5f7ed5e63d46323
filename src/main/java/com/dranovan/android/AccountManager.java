/*
 * Keeps one signed-in user in memory and mirrors it in a content provider's user table. The single
 * instance loads the first stored user row when it is built. setCurrentUser, updateUserInfo and
 * clearCurrentUser change both the in-memory user and the stored rows under the instance lock.
 * userFormCursor and contentValuesFromUser convert between a User and its row, storing fish tags
 * as two comma-joined strings whose positions pair each kind name with its id.
 */
package com.dranovan.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.TableConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Management the current account.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static AccountManager INSTANCE;

    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls build only
     * one, and only the context passed on that first call is used, later ones are ignored.
     */
    public static synchronized AccountManager instance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AccountManager(context);
        }
        return INSTANCE;
    }

    private Context mContext;
    private ContentResolver mContentResolver;
    private User mCurrentUser;

    private AccountManager(Context context) {
        // The application context lives as long as the process, so the long-lived singleton holds
        // no shorter-lived context such as an activity.
        this.mContext = context.getApplicationContext();
        mContentResolver = mContext.getContentResolver();
        // Runs inside the constructor, so the stored user is loaded before instance returns; with
        // no stored row mCurrentUser stays null.
        initCurrentUser();
    }

    public synchronized User getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized void clearCurrentUser() {
        // Does nothing when no user is loaded, so stored rows are wiped only while a user is
        // current.
        if (mCurrentUser != null) {
            mContentResolver.delete(TableConstants.User.CONTENT_URI, null, null);
            mContentResolver.delete(TableConstants.FishType.CONTENT_URI, null, null);
            mContentResolver.delete(TableConstants.SystemMessage.CONTENT_URI, null, null);
            // Deletes every feedback message except the row whose msg_id equals Integer.MAX_VALUE,
            // which survives clearing.
            mContentResolver.delete(TableConstants.FeedbackMessage.CONTENT_URI, "msg_id != ? ",
                    new String[] { String.valueOf(Integer.MAX_VALUE) });
            mContentResolver.delete(TableConstants.DranoVan.CONTENT_URI, null, null);
            mCurrentUser = null;
        }
    }

    /**
     * Synchronized like the other accessors. It inserts a new row and does not replace an
     * existing one. A null or failed insert result throws inside the try and returns false,
     * leaving the current user unchanged.
     */
    public synchronized boolean setCurrentUser(User user) {
        try {
            ContentValues values = contentValuesFromUser(user);
            Uri result = mContentResolver.insert(TableConstants.User.CONTENT_URI, values);
            user.setLocalId(ContentUris.parseId(result));
            mCurrentUser = user;
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "setCurrentUser fail.", ex);
            return false;
        }
    }

    /**
     * Reads only the first row of the user table; the finally block closes the cursor even if
     * building the user throws.
     */
    private synchronized void initCurrentUser() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(TableConstants.User.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mCurrentUser = userFormCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void updateUserInfo(User user) {
        // The in-memory user is replaced before the update, and the update touches only rows whose
        // user_id equals the new user's id.
        mCurrentUser = user;
        ContentValues values = contentValuesFromUser(user);
        mContentResolver.update(TableConstants.User.CONTENT_URI, values,
                "user_id == ? ", new String[] { String.valueOf(mCurrentUser.getUserId()) });
    }

    /**
     * getColumnIndexOrThrow throws if the cursor lacks any of these columns, so the query must
     * return the full user row.
     */
    User userFormCursor(Cursor cursor) {
        User user = new User();
        user.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        user.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
        user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
        user.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick_name")));
        user.setHeadImage(cursor.getString(cursor.getColumnIndexOrThrow("head_image")));
        user.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
        user.setFeedYears(cursor.getString(cursor.getColumnIndexOrThrow("feed_years")));
        user.setArea(cursor.getString(cursor.getColumnIndexOrThrow("area_desc")));
        user.setDistrict(cursor.getString(cursor.getColumnIndexOrThrow("district")));
        user.setHasNewMessage(cursor.getInt(cursor.getColumnIndexOrThrow("has_new_message")) == 1);
        user.setMail(cursor.getString(cursor.getColumnIndexOrThrow("mail")));

        String fishTypes = cursor.getString(cursor.getColumnIndexOrThrow("fish_types"));
        String fishTypeIds = cursor.getString(cursor.getColumnIndexOrThrow("fish_type_ids"));

        // TextUtils.split returns an empty array for an empty string, so an empty column yields no
        // tags.
        String[] types = TextUtils.split(fishTypes, ",");
        String[] typeIds = TextUtils.split(fishTypeIds, ",");

        List<FishTag> tags = new ArrayList<FishTag>();
        // Tags are built only when both lists have the same length. Example: "Koi,Guppy" with
        // "3,7" gives tags (3, Koi) and (7, Guppy); "Koi" with "3,7" gives an empty list.
        if (types.length == typeIds.length) {
            for (int i = 0; i < types.length; ++i) {
                String type = types[i];
                String typeId = typeIds[i];
                // Blank names are skipped, and an id that is not an integer drops only that one
                // tag.
                if (!TextUtils.isEmpty(type)) {
                    try {
                        FishTag tag = new FishTag();
                        tag.setKindId(Integer.parseInt(typeId));
                        tag.setKindName(type);
                        tags.add(tag);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        user.setFishTags(tags);
        return user;
    }

    /**
     * Leaves out _id, so the same values serve both the insert in setCurrentUser and the update in
     * updateUserInfo.
     */
    ContentValues contentValuesFromUser(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("token", user.getToken());
        values.put("phone", user.getPhone());
        values.put("nick_name", user.getNickName());
        values.put("head_image", user.getHeadImage());
        values.put("gender", user.getGender());
        values.put("feed_years", user.getFeedYears());
        values.put("area_desc", user.getArea());
        values.put("district", user.getDistrict());
        values.put("has_new_message", user.hasNewMessage() ? 1 : 0);
        values.put("mail", user.getMail());

        List<FishTag> fishTypes = user.getFishTags();

        // A null tag list is stored as two empty strings, which userFormCursor reads back as an
        // empty tag list.
        if (fishTypes != null) {
            String[] types = new String[fishTypes.size()];
            String[] typeIds = new String[fishTypes.size()];

            for (int i = 0; i < fishTypes.size(); i++) {
                types[i] = fishTypes.get(i).getKindName();
                typeIds[i] = String.valueOf(fishTypes.get(i).getKindId());
            }
            values.put("fish_types", TextUtils.join(",", types));
            values.put("fish_type_ids", TextUtils.join(",", typeIds));
        } else {
            values.put("fish_types", "");
            values.put("fish_type_ids", "");
        }
        return values;
    }

}
