/*
 * Base for each optimizer step. A subclass starts its work in start, reports text through report
 * or reportResource, and calls notifyFinished, which tells the listener its TaskType is done so
 * the next step can run. Messages sent to handler reach the subclass's handleMessage through
 * MessageHandler. success and resultText are read after the run to build the summary.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renralia.elauncher.onekeyoptimizer.OptimizerView;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.elauncher.onekeyoptimizer.util.WeakHandler;

public abstract class BaseCleaner {
	protected Context context;
	protected OptimizerView listener;
	public Handler handler;
	/**
	 * Stays true unless a subclass finds something; resultText stays null when there is nothing to
	 * report.
	 */
	protected boolean success = true;
	protected String resultText = null;
	protected BaseCleaner nextCleaner;
	
	public BaseCleaner(Context ctx) {
		context = ctx;
		handler = new MessageHandler(this);
	}

	public void setListener(OptimizerView l) {
		listener = l;
	}
	
	public void clearListener() {
		listener = null;
	}

	public void report(String text, boolean writeLog) {
		if(listener != null){
			listener.showProgress(text);
		}
		if(writeLog){
			Log.i("clean", text);
		}
	}

	public void report(String text) {
		report(text, true);
	}
	
	public boolean isSuccess(){
		return success;
	}
	
	public String getResultText() {
		return resultText;
	}

	public void reportResource(int resId, boolean writeLog) {
		String text = "";
		// Without a context, the text is empty but is still shown and logged.
		if (context != null) {
			text = context.getString(resId);
		}
		if(listener != null){
			listener.showProgress(text);
		}
		if(writeLog){
			Log.i("clean", text);
		}
	}

	public void reportResource(int resId) {
		reportResource(resId, true);
	}
	
	public void notifyFinished(){
		if(listener != null){
			listener.onStepDone(getType());
		}
	}
	
	protected void handleMessage(Message msg) {
		
	}
	
	// 扫描
	public abstract void start();
	/**
	 * 取消扫描
	 */
	public abstract void cancel();

	public abstract TaskType getType();
	
	protected class MessageHandler extends WeakHandler<BaseCleaner> {
		MessageHandler(BaseCleaner owner) {
			super(owner);
		}

		@Override
		protected void onMessage(BaseCleaner owner, Message msg) {
			owner.handleMessage(msg);
		}
	}
}
