/*
 * Refreshes the current user's data from WebClient into local content providers, working on a
 * dedicated HandlerThread. startRefreshUserData starts the service with an action extra, and
 * onStart posts that action to the sync thread, whose handleMessage runs refreshUserInfo. That
 * method runs four steps in turn: fish kinds, user info, feedback messages, then tanks and their
 * details. Each step has its own try block, so a failure is logged and the later steps still run.
 * Missing local records are inserted and existing ones are left alone, except tanks, which are
 * then updated from their detail fetch.
 */
package com.dranovan.android.http;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dranovan.android.AccountManager;
import com.dranovan.android.model.ChatMessage;
import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.provider.TableConstants;

import java.util.List;

public class SyncService extends Service {
    private static final String TAG = "SyncService";

    /**
     * Used both as the "action" intent extra and as the Handler message what.
     */
    private static final int MESSAGE_REFRESH_USER_DATA = 1;
    
    private final IBinder mBinder = new LocalBinder();
    Handler mSyncHandler;
    BackgroundHandlerThread mSyncThread;

    public static void startRefreshUserData (Context context) {
        Log.d(TAG, "startRefreshMessage");
        Intent intent = new Intent (context, SyncService.class);
        intent.putExtra ("action", MESSAGE_REFRESH_USER_DATA);
        context.startService (intent);
    }

    public class LocalBinder extends Binder {
        SyncService getService () {
            return SyncService.this;
        }
    }
    
    /**
     * Serves as both the looper thread and the Handler.Callback, so refreshUserInfo runs off the
     * main thread. It returns true for every message, so unknown codes are consumed and ignored.
     */
    private class BackgroundHandlerThread extends HandlerThread implements Handler.Callback {

        public BackgroundHandlerThread (String name) {
            super (name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_REFRESH_USER_DATA) {
                refreshUserInfo();
            }
            return true;
        }
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncThread = new BackgroundHandlerThread ("sync-thread");
        // start must come before getLooper, because a HandlerThread that is not yet running has no
        // looper to hand out.
        mSyncThread.start();
        mSyncHandler = new Handler (mSyncThread.getLooper(), mSyncThread);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        // The intent can be null when the system restarts the service; the -1 default then posts
        // nothing.
        int action = intent == null ? -1 : intent.getIntExtra("action", -1);
        if (action != -1) {
            // Dropping queued copies first merges repeated requests. Three starts during a running
            // refresh leave just one more refresh pending.
            mSyncHandler.removeMessages(action);
            mSyncHandler.sendEmptyMessage(action);
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any refresh still queued.
        mSyncThread.quit();
        super.onDestroy();
    }

    void refreshUserInfo(){
        //refresh kind of fishes
        final User user = AccountManager.instance(this).getCurrentUser();
        // With no signed-in user, nothing is fetched or stored.
        if (user == null) {
            return;
        }
        List<FishTag> fishTeams = null;
        try{
            // If this fetch throws, the outer catch skips every kind. A failure while storing one
            // kind is caught inside the loop, so the other kinds are still stored.
            fishTeams = WebClient.instance().getAllKindFish(user);
            for (FishTag fishTeam : fishTeams) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(TableConstants.FishType.CONTENT_URI, null, 
                            "kind_id == ? ", 
                            new String[]{String.valueOf(fishTeam.getKindId())}, null);
                    // Inserts only when no row has this kind_id; existing rows are never updated
                    // here.
                    if (cursor.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("kind_id", fishTeam.getKindId());
                        values.put("kind_name", fishTeam.getKindName());
                        getContentResolver().insert(TableConstants.FishType.CONTENT_URI, values);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "store fish kind fail. " + e, e);
                    
                } finally {
                    // The cursor is closed whether the insert succeeded or threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllKindFish fail. " + e, e);
        }
        
        try {
            User newUser = WebClient.instance().getUserInfo(user);
            // If the fetch fails, the stored user stays as it was.
            AccountManager.instance(this).updateUserInfo(newUser);
        } catch (Exception e) {
            Log.e(TAG, "getUserInfo fail. " + e, e);
        }
        
        try {
            List<ChatMessage> msgs = WebClient.instance().queryFeedbackMessages(user);
            for (ChatMessage msg : msgs) {
                // Skips messages already stored, so repeated refreshes add no duplicates.
                if (!FBMessageHelper.isMessageExist(getContentResolver(), msg)) {
                    FBMessageHelper.insertMessage(getContentResolver(), msg);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryFeedbackMessages fail. " + e, e);
        }
        
        
        // Declared outside the try so the detail step below can reuse it. It stays null only when
        // the list fetch itself throws; a failed insert still leaves the full list.
        List<DranoVan> fishTankInfos = null;
        try {
            fishTankInfos = WebClient.instance().getFishTankList(user);
            for (DranoVan fishTankInfo : fishTankInfos) {
                if (DranoVanHelper.queryBowl(getContentResolver(), fishTankInfo.getTankId()) == null) {
                    DranoVanHelper.insertBowl(getContentResolver(), fishTankInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFishTankList fail. " + e, e);
        }
        
        if (fishTankInfos != null) {
            for (DranoVan fishTankInfo : fishTankInfos) {
                // Each tank's detail fetch has its own try, so one failing tank does not stop
                // updates to the rest.
                try {
                    DranoVan tank = WebClient.instance().getFishTankInfo(user, fishTankInfo.getTankId());
                    // Runs for every listed tank, including those just inserted above, so new rows
                    // also get their full details.
                    DranoVanHelper.updateBowl(getContentResolver(), tank);
                } catch (Exception e) {
                    Log.e(TAG, "getFishTankInfo fail. " + e, e);
                }
            }
        }
    }
}
