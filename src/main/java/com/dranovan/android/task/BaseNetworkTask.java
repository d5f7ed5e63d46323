/*
 * The same AsyncTask wrapper as the loading variant, except that the dialog appears as soon as
 * setProgressDialog is called and dismissing it cancels the task. Callers set up the dialog and
 * callback, then call doExecute. The worker packs the arguments into a list for runInBackground,
 * and onPostExecute passes the result to onTaskResult, then to the callback, and then closes the
 * dialog. All instances share a pool of five threads, so a sixth running task waits in the pool's
 * queue.
 */
package com.dranovan.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNetworkTask<Params, Result> extends AsyncTask<Object, Void, Object> {
	
	protected Context context;
	
	private OnDataCallback<Result> mCallback;
	
	private ProgressDialog progressDialog;
	
	private boolean isRunning = false;
	
	public BaseNetworkTask(Context context) {
		super();
		this.context = context;
	}
	
	public void addDataCallback(OnDataCallback<Result> mCallback) {
		this.mCallback = mCallback;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		if(progressDialog != null) {
			progressDialog.show();
		}
	}
	
	/**
	 * Shows the dialog at once. Subclass constructors call this, so the dialog is already on
	 * screen before doExecute is called.
	 */
	public void setProgressDialog(Boolean isShow, String msg) {
		if(isShow) {
			if(TextUtils.isEmpty(msg)) {
				msg = "数据加载中...";
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			// Any dismissal, including one by the user, goes through onProgressDismiss to cancle.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onProgressDismiss(BaseNetworkTask.this);
				}
			});
			progressDialog.show();
		} else {
			progressDialog = null;
		}
	}
	
	public void doExecute(Params... params) {
		executeOnExecutor(pool, params);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		isRunning = true;
		List<Params> paramsList = new ArrayList<Params>();
		if(params != null && params.length > 0) {
			for(Object e : params) {
				paramsList.add((Params) e);
			}
		}
		return runInBackground(paramsList);
	}

	/**
	 * The callback runs while the dialog is still up, and the dialog is dismissed only afterwards.
	 * This method is not called after cancel, so a cancelled task delivers nothing.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		onTaskResult((Result) result);
		if(mCallback != null) {
			mCallback.onDataResult((Result) result);
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		isRunning = false;
	}
	
	public void showProgress() {
		if(progressDialog != null) {
			progressDialog.show();
		}
	}
	
	/**
	 * Set only once doInBackground starts, so a queued task reports false.
	 */
	public boolean isRunning() {
		return isRunning;
	}
	
	private void dissmissDialog() {
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	public void onProgressDismiss(BaseNetworkTask task) {
		cancle(task);
	}
	
	/**
	 * Checks the AsyncTask status rather than isRunning, so a queued task that has not started yet
	 * can still be cancelled. Exceptions are swallowed.
	 */
	public static void cancle(BaseNetworkTask task) {
		try {
			if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.dissmissDialog();
				task.cancel(true);				
			}
		} catch (Exception e) {
		}
	}
	
	protected String getLoadingMsg() {
		return "数据加载中...";
	}
	
	protected void onTaskResult(Result res){}
	
	protected abstract Result runInBackground(List<Params> params);

	private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * A {@link ThreadFactory} that counts threads for debugging.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    
    /**
     * Five core threads; any further tasks wait in the executor's queue instead of getting new
     * threads.
     */
    public static Executor pool = Executors.newScheduledThreadPool(5);  
	
}
