/*
 * Keeps run() spinning without pausing while isFindPlug is true; the flag starts false, so run()
 * returns at once unless isFindPlug(true) is called first from another thread.
 */
package com.dranovan.android.runnable;

import android.content.Context;

public class FindPlugRunnable implements  Runnable{
    private static final  String TAG = "findrunable";
    /**
     * Volatile, so a change made by another thread through isFindPlug(boolean) is seen by the loop
     * in run().
     */
    private volatile boolean  isFindPlug;
    private boolean isBackGround;
    private Context context;
    public FindPlugRunnable(Context context){
        // Only the application context is kept, whatever context is passed in.
        this.context = context.getApplicationContext();

    }
    @Override
    public void run() {
        while (isFindPlug){
        }
    }

    public void isFindPlug(boolean s){
        this.isFindPlug = s;
    }

    public void isBackGround(boolean b){
        this.isBackGround = b;
    }
}
