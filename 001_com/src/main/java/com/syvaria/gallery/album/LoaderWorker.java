/*
 * Worker loop for one AsyncLoader. It waits on the loader's queue, removes one task per pass and
 * wraps it in a LoadTask. The LoadTask goes to the loader's executor, or to a new thread when the
 * executor is null, as with the no-argument constructor.
 */
package com.syvaria.gallery.album;

import java.util.concurrent.RejectedExecutionException;

import com.syvaria.gallery.callback.Task;

class LoaderWorker implements Runnable {

	final AsyncLoader owner;
	
	LoaderWorker(AsyncLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		while (true) {
			Task task = null;
			synchronized (this.owner.queue) {
				if (this.owner.queue.size() <= 0) {
					try {
						this.owner.queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A wake-up with nothing queued, including one after an interrupt, goes back
					// to waiting.
					if (this.owner.queue.size() <= 0)
						continue;
				}
				// FIFO takes the oldest task, otherwise the newest one
				switch (this.owner.priority.get()) {
					case AsyncLoader.Priority.FIFO:
						task = (Task) this.owner.queue.remove(0);
						break;
					case AsyncLoader.Priority.LIFO:
					default:
						task = (Task) this.owner.queue.remove(this.owner.queue.size() - 1);
						break;
				}
			}

			if (task != null) {
				LoadTask imageTask = new LoadTask(this, task);
				if (this.owner.executor != null) {
					try {
						this.owner.executor.execute(imageTask);
					} catch (RejectedExecutionException ex) {
						ex.printStackTrace();
					}
				} else {
					new Thread(imageTask).start();
				}
			}
		}
	}
}
