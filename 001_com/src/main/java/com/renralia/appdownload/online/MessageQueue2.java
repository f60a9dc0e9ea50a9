/*
 * FIFO object queue guarded by its own monitor: push appends and wakes one waiter, and take blocks
 * until an item arrives or the timeout passes.
 */
package com.renralia.appdownload.online;

import java.util.LinkedList;

public class MessageQueue2 {

	private LinkedList<Object> q = new LinkedList<Object>();

	public synchronized boolean isEmpty() {
		return q.size() == 0;
	}
	
	public synchronized int size(){
		return q.size();
	}

	public synchronized void clear() {
		q.clear();
	}

	public synchronized void push(Object o) {
		q.addLast(o);
		this.notify();
	}

	/**
	 * A timeout of 0 or less waits forever; with 500 ms and the queue still empty past the
	 * deadline, take returns null.
	 */
	public synchronized Object take(long timeout) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeout;
		while( q.size() <= 0 )
		{
			long remaining = deadline - System.currentTimeMillis();
			if (timeout > 0 && remaining <= 0) {
				return null;
			}
			try{
				this.wait(timeout > 0 ? remaining : 0);
			}catch(InterruptedException e)
			{
				throw e;
			}
		}
		return q.removeFirst();
	}

	public synchronized Object peek() {
		return (q.size()>0) ? q.getFirst() : null;
	}
}
