/*
 * Runs one background thread that takes ServiceRequests from its own MessageQueue2 and carries out
 * each one through the OnlineServiceAgent it gets from the dispatcher. The fetch-style requests
 * (themes, bitmap, text, post) turn a null result into a SocketException, so both kinds of failure
 * set STATUS_FAILED and notify observers with null. The download-management requests call
 * DownloadManager2 and always report STATUS_SUCCESS with 0. Observers are notified synchronously
 * on this thread. Callers can judge whether the worker is idle from the busy flag together with
 * the queue.
 */
package com.renralia.appdownload.online;

import android.graphics.Bitmap;

import com.renralia.appdownload.online.model.ThemeList;

import java.net.SocketException;

public class RequestWorker extends Thread {
	private OnlineServiceAgent agent = null;

    private MessageQueue2 queue = null;
    /**
     * True only while a request is being processed; it is false while the thread waits on the
     * queue.
     */
    private boolean busy = false;
    /**
     * run loops until this becomes false, and it checks the flag once per request.
     */
    protected boolean running = true;

	public RequestWorker(DownloadDispatcher dispatcher) {
    	queue = new MessageQueue2();
    	agent = dispatcher.getDownloader();
    }
	
    /**
     * Discards every pending request; the one being processed, if any, still completes.
     */
    public void wake() {
    	if (!queue.isEmpty()) {
    		queue.clear();
    	}
    }

    public int queueSize() {
    	return queue.size();
    }

	/**
	 * True while a request is running or while any remain queued.
	 */
	public boolean isBusy() {
		return busy || !queue.isEmpty();
	}	
	
    public void enqueue(ServiceRequest request) {
		if (request != null) {
			queue.push(request);
		}
    }
    
	@Override
	public void run() {
    	while (running) {
    		// An InterruptedException from take is swallowed, so only clearing running ends the
    		// loop. Any other uncaught exception, such as a ClassCastException from a wrongly
    		// shaped data array, leaves run and ends the thread.
    		try {
    			busy = false;
	    		// A null from take is skipped and the loop waits again.
	    		ServiceRequest request = (ServiceRequest) queue.take(0);
	    		if (request == null) {
	    			continue;
	    		}

	    		busy = true;
	    		Object[] objects = null;
	    		// An unknown type falls through with no result code set and no notification.
	    		switch (request.getType()) {
				case ServiceRequest.TYPE_THEMES:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					try {
						// The data is a one-element array holding the start value for the theme
						// query.
						ThemeList themeList = agent.fetchThemeList((String) objects[0]);
						if (themeList == null) {
					    	throw (new SocketException());
					    }
					    request.setResultCode(ResultCode.STATUS_SUCCESS);
					    request.notifyObservers(themeList);
					} catch (SocketException e) {
						request.setResultCode(ResultCode.STATUS_FAILED);
						request.notifyObservers(null);
					}
					break;
				case ServiceRequest.TYPE_BITMAP:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					try {
						Bitmap bitmap = agent.loadBitmap((String) objects[0]);
						if (bitmap == null) {
					    	throw (new SocketException());
					    }
					    request.setResultCode(ResultCode.STATUS_SUCCESS);
					    request.notifyObservers(bitmap);
					} catch (SocketException e) {
						request.setResultCode(ResultCode.STATUS_FAILED);
						request.notifyObservers(null);
					}					
					break;
				case ServiceRequest.TYPE_DOWNLOAD:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 5) {}
					// The data is an id, a Long, three Strings and an optional sixth Long that
					// defaults to 0. The id is passed as both the first and the fourth argument.
					DownloadManager2.getInstance(agent.context).enqueue(agent, (String)objects[0],
							(String)objects[3], (String)objects[0], ((Long)objects[1]).longValue(),
							(String)objects[2], (String)objects[4], objects.length > 5 ? ((Long)objects[5]).longValue() : 0);
					request.setResultCode(ResultCode.STATUS_SUCCESS);
					request.notifyObservers(0);
					break;
				case ServiceRequest.TYPE_RENAME:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					// TYPE_RENAME cancels using the first two data elements.
					DownloadManager2.getInstance(agent.context).cancel((String)objects[0], (String)objects[1]);
					request.setResultCode(ResultCode.STATUS_SUCCESS);
					request.notifyObservers(0);					
					break;
				case ServiceRequest.TYPE_REMOVE:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					// TYPE_REMOVE pauses the download named by the first element, and TYPE_PAUSE
					// below resumes it.
					DownloadManager2.getInstance(agent.context).pause((String)objects[0]);
					request.setResultCode(ResultCode.STATUS_SUCCESS);
					request.notifyObservers(0);	
					break;
				case ServiceRequest.TYPE_PAUSE:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					DownloadManager2.getInstance(agent.context).resume((String)objects[0]);
					request.setResultCode(ResultCode.STATUS_SUCCESS);
					request.notifyObservers(0);					
					break;					
				case ServiceRequest.TYPE_CLEAR_ALL:
					// Pauses every download; no data is read.
					DownloadManager2.getInstance(agent.context).pauseAll();
					request.setResultCode(ResultCode.STATUS_SUCCESS);
					request.notifyObservers(0);					
					break;
				case ServiceRequest.TYPE_TEXT:
					objects = (Object[]) request.getData();
					if (objects == null || objects.length != 1) {}
					try {
						// The data is the URL and a Long last-modified time; the retry flag always
						// starts false.
						String text = agent.fetchText((String) objects[0], ((Long)objects[1]).longValue(), false);
						if (text == null) {
					    	throw (new SocketException());
					    }
					    request.setResultCode(ResultCode.STATUS_SUCCESS);
					    request.notifyObservers(text);
					} catch (SocketException e) {
						request.setResultCode(ResultCode.STATUS_FAILED);
						request.notifyObservers(null);
					}					
					break;		
					
				case ServiceRequest.TYPE_POST:
					objects = (Object[]) request.getData();
					try {
						// The data is the URL, the body and a Long timeout.
						String text = agent.postData((String) objects[0], (String) objects[1], ((Long)objects[2]).longValue(), false, false);
						if (text == null) {
					    	throw (new SocketException());
					    }
					    request.setResultCode(ResultCode.STATUS_SUCCESS);
					    request.notifyObservers(text);
					} catch (SocketException e) {
						request.setResultCode(ResultCode.STATUS_FAILED);
						request.notifyObservers(null);
					}
					break;						
				}
			}
    		catch (InterruptedException e) {

    		}
    	}
	}
}
