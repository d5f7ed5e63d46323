/*
 * Wraps AsyncTask so that subclasses only implement runInBackground over a typed list of
 * parameters, and get an optional progress dialog and a result callback. The caller builds the
 * task, may call setProgressDialog and addDataCallback, and then starts it with doExecute.
 * onPreExecute shows the dialog, doInBackground packs the arguments into a list, and onPostExecute
 * hands the result to onTaskResult and then to the callback. All instances share one static cached
 * pool, so tasks do not wait for each other.
 */
package com.dranovan.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dranovan.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLoadingTask<Params, Result> extends AsyncTask<Object, Void, Object> {
	
	protected Context context;
	
	private OnDataCallback<Result> mCallback;
	
	private ProgressDialog progressDialog;
	
	private boolean isRunning = false;
	
	public BaseLoadingTask(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * There is only one callback slot, so a second call replaces the first callback.
	 */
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
	 * Only builds the dialog; it is shown later by onPreExecute or showProgress. A null or empty
	 * message falls back to the task_loading string.
	 */
	public void setProgressDialog(Boolean isShow, String msg) {
		if(isShow) {
			if(TextUtils.isEmpty(msg)) {
				msg = context.getString(R.string.task_loading);
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
		} else {
			progressDialog = null;
		}
	}
	
	protected String getLoadingMsg() {
		return context.getString(R.string.task_loading);
	}
	
	public void doExecute(Params... params) {
		executeOnExecutor(pool, params);
	}
	
	/**
	 * Runs on the pool thread. With no arguments the list is empty, so a subclass that reads
	 * params.get(0) needs at least one argument. The cast is unchecked, so a wrong argument type
	 * only shows up where the subclass uses it.
	 */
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
	 * The dialog is dismissed before the callback runs. After cancel, AsyncTask does not call this
	 * method, so a cancelled task never reaches onTaskResult or the callback.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		onTaskResult((Result) result);
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		isRunning = false;
		if(mCallback != null) {
			mCallback.onDataResult((Result) result);
		}
		super.onPostExecute(result);
	}
	
	public void showProgress() {
		if(progressDialog != null &&  !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Based on AsyncTask status, so a task that has not yet been executed (PENDING) also counts as
	 * running.
	 */
	public boolean isRunning() {
		return getStatus() != Status.FINISHED;
	}
	
	private void dissmissDialog() {
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	public void onProgressDismiss(BaseLoadingTask task) {
		cancle(task);
	}
	
	/**
	 * cancel(true) interrupts the worker thread, and onPostExecute is then skipped. Any exception
	 * thrown here is swallowed.
	 */
	public static void cancle(BaseLoadingTask task) {
		try {
			if(task != null && task.isRunning()) {
				task.dissmissDialog();
				task.cancel(true);				
			}
		} catch (Exception e) {
		}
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
     * A cached pool gives each submitted task an idle thread or a new one. The field is public and
     * non-final, so callers can replace it.
     */
    public static Executor pool = Executors.newCachedThreadPool();
	
}
