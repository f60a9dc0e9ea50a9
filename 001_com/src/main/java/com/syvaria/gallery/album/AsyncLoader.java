/*
 * Runs background loads that turn keys into results. Callers enqueue tasks, and one worker thread
 * per loader, started in the constructor, takes tasks from the shared queue in FIFO or LIFO order.
 * Subclasses supply loadItem to do the actual load. The queue list is also the monitor that
 * enqueue notifies and the worker waits on. callbacks gathers every callback registered for the
 * same key.
 */
package com.syvaria.gallery.album;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.syvaria.gallery.callback.Callback;
import com.syvaria.gallery.callback.Task;

public abstract class AsyncLoader<P, R> {
	
	protected static class Priority {
		public static final int FIFO = 1;
		public static final int LIFO = 2;
	}
	
	final List<Task<P, R>> queue = new ArrayList<Task<P, R>>();
	final ConcurrentHashMap<P, List<Callback<R>>> callbacks = new ConcurrentHashMap<P, List<Callback<R>>>();
	private final AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * The worker reads this each time it takes a task, so a change applies from the next take.
	 * With queue [A, B, C], FIFO takes A and LIFO takes C.
	 */
	final AtomicInteger priority = new AtomicInteger(Priority.FIFO);
	ThreadPoolExecutor executor;

	protected AsyncLoader() {
		this(Priority.FIFO, null);
	}

	protected AsyncLoader(int defaultPriority, ThreadPoolExecutor executor) {
		setPriority(defaultPriority);
		this.executor = executor;
		startWorker();
	}

	private void startWorker() {
		if (this.started.compareAndSet(false, true)) {
			new Thread(new LoaderWorker(this)).start();
		}
	}
	
	protected abstract R loadItem(P param);
	
	protected void setPriority(int priority) {
		this.priority.set(priority);
	}

	public void enqueue(Task<P, R> task) {
		if (task == null || task.getParam() == null)
			return;

		synchronized (queue) {
			List<Callback<R>> cbs = callbacks.get(task.getParam());
			if (cbs == null) {
				cbs = new ArrayList<Callback<R>>();
			}
			cbs.add(task.getCallback());
			callbacks.put(task.getParam(), cbs);
			
			// The callback above is recorded even when an equal task is already queued, so every
			// caller for one key is kept while the task is queued only once.
			if (!this.queue.contains(task)) {
				this.queue.add(task);
				this.queue.notifyAll();
			}
		}
	}
}
