/*
 * Routes service requests by their integer type to a fixed pool of four RequestWorker threads, and
 * holds the listener list that download tasks read for their callbacks. One instance is built
 * through getInstance, and its constructor starts the workers at once. submit queues a request on
 * a worker chosen by type, and dispatch wakes the workers tied to a type. stop tears the pool down
 * and clears the singleton, so a later getInstance builds a new dispatcher with fresh workers.
 */
package com.renralia.appdownload.online;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求调度器
 */
public class DownloadDispatcher implements DownloadScheduler {
	private static final int SLOT_PRIMARY = 0;
	private static final int SLOT_SECONDARY_A = 1;
	private static final int SLOT_SECONDARY_B = 2;
	private static final int SLOT_TERTIARY = 3;
	private static final int POOL_SIZE = 4;

	private static DownloadDispatcher instance = null;
	private OnlineServiceAgent downloader = null;
	protected Context context = null;
	private RequestWorker[] workers = new RequestWorker[POOL_SIZE];
	/**
	 * Download threads read this list while other threads add or remove listeners, so it is a
	 * synchronized list.
	 */
	private List<DownloadListener> listeners = Collections
			.synchronizedList(new ArrayList<DownloadListener>());

	private DownloadDispatcher(Context context) {
		downloader = OnlineServiceAgent.getInstance(context);
		// The long-lived singleton keeps the application context, not the caller's context.
		this.context = context.getApplicationContext();
		start();
	}

	public static DownloadDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDispatcher(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void addListener(DownloadListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(DownloadListener listener) {
		if (listener != null && this.listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public List<DownloadListener> getListeners() {
		return listeners;
	}

	protected OnlineServiceAgent getDownloader() {
		return downloader;
	}

	@Override
	public void start() {
		// 启动服务调度线程池
		if (workers[SLOT_PRIMARY] == null) {
			// A null slot 0 is the only sign that the pool is not running, so a second start call
			// while workers exist does nothing.
			for (int i = 0; i < POOL_SIZE; i++) {
				workers[i] = new RequestWorker(this);
				workers[i].start();
			}
		}
	}

	@Override
	public void dispatch(int what) {
		// Wake the workers that serve the given request type
		switch (what) {
		case 65536:
		case 65539:
		case 65543:
		case 65544:
			workers[SLOT_PRIMARY].wake();
			break;
		case 65537:
			workers[SLOT_SECONDARY_A].wake();
			workers[SLOT_SECONDARY_B].wake();
			break;
		case 65538:
			workers[SLOT_TERTIARY].wake();
			break;
		}
	}

	/**
	 * Returns the first non-busy worker in slot order, or null when all four are busy.
	 */
	protected RequestWorker findIdleWorker() {
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!workers[i].isBusy()) {
				return workers[i];
			}
		}
		return null;
	}

	@Override
	public boolean isBusy() {
		boolean result = false;
		// Before start, or after stop has nulled the slots, this returns false rather than
		// touching a null worker.
		if (instance == null || workers[SLOT_PRIMARY] == null) {
			return false;
		}
		for (int i = 0; i < POOL_SIZE; i++) {
			if( workers[i].isBusy() ){
				result = true; 
				break;
			}
		}
		return result;
	}

	@Override
	public void submit(ServiceRequest request) {
		if (request == null) {
			return;
		}

		switch (request.getType()) {
		case 65536:
		case 65538:
		case 65539:
		case 65540:
		case 65541:
		case 65542:
		case 65543:
		case 65544:
			workers[SLOT_PRIMARY].enqueue(request);
			break;
		// Balanced between the two secondary workers by queue length
		case 65537:
			// Ties go to slot A: queue sizes 2 and 2 pick A, while 3 and 2 pick B.
			if (workers[SLOT_SECONDARY_A].queueSize() <= workers[SLOT_SECONDARY_B]
					.queueSize()) {
				workers[SLOT_SECONDARY_A].enqueue(request);
			} else {
				workers[SLOT_SECONDARY_B].enqueue(request);
			}
			break;
		// Requests of any other type are dropped without notice.
		default:
			break;
		}
	}

	@Override
	public void stop() {
		// stop does nothing while any worker is busy, so callers must retry once the work drains.
		if( instance == null || isBusy() ){
			return;
		}
		
		for (int i = 0; i < POOL_SIZE; i++) {
			// wake the worker, and then they can exit
			workers[i].wake();

			// close and 'should' clean up
			workers[i].running = false;
			workers[i].interrupt();
			// Nulling each slot makes a later start() rebuild the whole pool.
			workers[i] = null;
		}
		
		context = null;
		if( downloader != null){
			// Drops the agent's context reference along with the dispatcher's own.
			downloader.context = null;
			downloader = null;
		}
		
		instance = null;
	}

	@Override
	public void finalize() {
		stop();
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}
}
