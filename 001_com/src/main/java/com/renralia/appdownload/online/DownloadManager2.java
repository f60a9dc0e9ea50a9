/*
 * Downloads files into the app's private storage, one thread per task, resuming from bytes already
 * saved under the same file name. enqueue builds a DownloadTask and starts it at once while fewer
 * than MAX_ACTIVE_TASKS are registered; otherwise the task waits in pending. A running task is
 * registered in tasks by its id, reads the stream from OnlineServiceAgent in chunks, and reports
 * to the listeners held by DownloadDispatcher. When it ends it calls startNext, which unregisters
 * it and starts the first pending task whose id is not already running. cancel, pause and resume
 * look a task up by id in tasks first, then in pending.
 */
package com.renralia.appdownload.online;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.renralia.appdownload.c.AppUtils;
import org.apache.http.conn.EofSensorInputStream;

/**
 * 提供下载功能
 */
public class DownloadManager2 {

	/** Buffer size for the actual download */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Once tasks holds this many entries, new tasks wait in pending until a running one finishes.
	 */
	private static final int MAX_ACTIVE_TASKS = 20;

	private Context context;
	private static DownloadManager2 instance;
	private Hashtable<String, DownloadTask> tasks = new Hashtable<String, DownloadTask>();
	private Vector<DownloadTask> pending = new Vector<DownloadTask>();
	/**
	 * Maps task id to the absolute path of its file, and is filled whenever a file is opened,
	 * looked up or measured; onComplete and getPath read it.
	 */
	private HashMap<String, String> savedPaths = new HashMap<String, String>();
	 
	/** Number of chunks read between progress updates */
	private static final int PROGRESS_INTERVAL = 40;

	public static DownloadManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager2(context);
		}
		return instance;
	}

	private DownloadManager2(Context context) {
		this.context = context;
	}

	private synchronized OutputStream openOutputStream(String taskId,
			String localFile, boolean doContinue)
			throws FileNotFoundException {
		String path = fileName(taskId, localFile);
		// With doContinue set, new bytes are appended after those already saved; without it the
		// file is truncated and the download starts over.
		OutputStream os = context.openFileOutput(path,
				(doContinue ? (Context.MODE_WORLD_READABLE | Context.MODE_APPEND)
						: Context.MODE_WORLD_READABLE));

		File f = context.getFileStreamPath(path);
		savedPaths.put(taskId, f.getPath());

		return os;
	}
 
	/**
	 * The name depends only on fileName plus ".apk"; a null name gives a time-based name such as
	 * "tmp_123456.apk", so each call yields a different file.
	 */
	private String fileName(String taskId, String fileName) {
		String path;

		if (fileName == null) {
			path = "tmp_" + SystemClock.elapsedRealtime() + ".apk";
		} else {
			path = fileName + ".apk";
		}

		return path;
	}

	private synchronized File getFile(String taskId, String fileName) {
		String path = fileName(taskId, fileName);
		File f = context.getFileStreamPath(path);

		savedPaths.put(taskId, f.getPath());
		return f;
	}

	/**
	 * Returns 0 when filename is null or no file exists, else the current file size, which is
	 * where a resumed download continues.
	 */
	public synchronized long getDownloadedLength(String taskId, String filename) {
		long bytes = 0;
		if (filename != null) {
			File f = context.getFileStreamPath(fileName(taskId, filename));
			if (f.exists()) {
				savedPaths.put(taskId, f.getPath());
				bytes = f.length();
			}
		}
		return bytes;
	}

	/**
	 * Keys are the string form of the id, so 42 looks up "42".
	 */
	public synchronized String getPath(int contentId) {
		return savedPaths.get(String.valueOf(contentId));
	}

	private synchronized String savedPath(String taskId) {
		return savedPaths.get(taskId);
	}

	public void deleteFile(String taskId, String fileName) {
		File f = context.getFileStreamPath(fileName(taskId, fileName));
		if (f.exists()) {
			f.delete();
		}
	}

	public synchronized void cancel(String taskId, String fileName) {

		if (taskId == null) {
			return;
		}
		// A running task is flagged cancelled and resumed, so a paused thread wakes and stops at
		// its next read; its file is deleted right away. A pending task is only removed from the
		// queue. An unknown id just has its file deleted.
		if (isQueued(taskId)) {
			if (tasks.containsKey(taskId)) {
				DownloadTask task = tasks.get(taskId);
				task.setCancelled(true);
				task.resume();
				deleteFile(taskId, task.fileName);
			} else {
				int itemToRemove = -1;
				final int n = pending.size();
				for (int i = 0; i < n; i++) {
					DownloadTask task = pending.get(i);
					if (taskId.equals(task.taskId)) {
						itemToRemove = i;
						break;
					}
				}

				if (itemToRemove != -1) {
					pending.remove(itemToRemove);
				}
			}
		} else{
			deleteFile(taskId, fileName);
		}
	}
	
	public synchronized void pauseAll()
	{
		// Every registered task is marked interrupted and woken if waiting, so each thread stops
		// at its next byte read and reports onComplete with interrupted set.
		Iterator it = tasks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			DownloadTask task = tasks.get(key);
			task.interrupted = true;
			if( (task.paused = true) )
				task.resume();
		}
	}

	/**
	 * Pausing only sets a flag; the running thread blocks after finishing its current chunk and
	 * before writing it. A pending task carries the flag into its start.
	 */
	public synchronized void pause(String taskId) {

		if (taskId != null && isQueued(taskId)) {
			if (tasks.containsKey(taskId)) {
				DownloadTask task = tasks.get(taskId);
				task.pause();
			} else {
				final int n = pending.size();
				for (int i = 0; i < n; i++) {
					DownloadTask task = pending.get(i);
					if (taskId.equals(task.taskId)) {
						task.pause();
						break;
					}
				}

			}
		}
	}

	public synchronized void resume(String taskId) {

		if (taskId != null && isQueued(taskId)) {
			if (tasks.containsKey(taskId)) {
				DownloadTask task = tasks.get(taskId);
				task.resume();
			} else {
				final int n = pending.size();
				for (int i = 0; i < n; i++) {
					DownloadTask task = pending.get(i);
					if (taskId.equals(task.taskId)) {
						task.resume();
						break;
					}
				}

			}
		}
	}

	/**
	 * A same-id task that is registered and not cancelled makes this call a no-op; a cancelled one
	 * is replaced, and start() marks the old one cancelled.
	 */
	public synchronized void enqueue(OnlineServiceAgent client,String url,String key,String taskId,long totalLength,String intentTag,String fileName, long downloadedLength) {
		DownloadTask running = tasks.get(taskId);
		if (running != null && !running.cancelled) {
			return;
		}

		DownloadTask task = new DownloadTask(client,url, key, taskId, totalLength,intentTag,fileName,downloadedLength);

		if (tasks.size() >= MAX_ACTIVE_TASKS) {
			pending.add(task);
		} else {
			task.start();
		}
	}

	/**
	 * True when the id is running or waiting in pending; itemToRemove here only marks that a match
	 * was found.
	 */
	public synchronized boolean isQueued(String taskId) {
		boolean running = (taskId != null) ? tasks.containsKey(taskId) : false;

		if (taskId != null && !running) {
			int itemToRemove = -1;
			final int n = pending.size();
			for (int i = 0; i < n; i++) {
				DownloadTask task = pending.get(i);
				if (taskId.equals(task.taskId)) {
					itemToRemove = i;
					break;
				}
			}

			running = (itemToRemove != -1);
		}

		return running;
	}

	private synchronized void startNext(String taskId, DownloadTask done) {
		// The identity check means only the task registered under this id can unregister it, so a
		// replaced task that finishes late cannot remove its successor.
		if (tasks.get(taskId) == done) {
			tasks.remove(taskId);

			int max = pending.size();
			if (max > 0) {
				// Find the next task to start that is not already scheduled
				DownloadTask toStart = null;
				int itemToRemove = -1;
				for (int i = 0; i < max; i++) {
					toStart = pending.get(i);
					// Pending tasks whose id is already running are skipped, and at most one task
					// starts per finished task.
					if (!tasks.containsKey(toStart.taskId)) {
						itemToRemove = i;
						break;
					}
				}

				if (itemToRemove != -1) {
					toStart = pending.remove(itemToRemove);
					tasks.put(toStart.taskId, toStart);
					toStart.start();
				}
			}
		}
	}

	/**
	 * Background task which downloads a file
	 */
	public class DownloadTask implements Runnable {
		/**
		 * Set by pauseAll, by a read error after some bytes, or by any failure in run; it ends the
		 * loop and is passed to onComplete.
		 */
		private boolean interrupted = false;
		private boolean cancelled = false;
		
		private Thread mThread;
		private InputStream input;
		private OutputStream output = null;
		private String taskId;
		/**
		 * Expected full length; success needs the byte count to equal it exactly.
		 */
		public long totalSize;
		public long loadedSize;
		private long downloadedBytes;
		private String key;
		private String intentTag;
		private String fileName;
		private String url;
		private OnlineServiceAgent downloader;
		private boolean paused = false;

		/**
		 * When fileName is null the name is the decimal hashCode of key, so the same key maps to
		 * the same file and can resume; key must then be non-null.
		 */
		public DownloadTask(OnlineServiceAgent client,String url, String key, String taskId, long totalLength,String intentTag,String fileName,long downloadedLength) {
			this.downloader = client;
			this.url = url;
			this.taskId = taskId;
			this.key = key;
			this.totalSize = totalLength;
			this.loadedSize = downloadedLength;
			this.intentTag = intentTag;
			this.fileName = fileName;
			if (this.fileName == null) {
				this.fileName = "" + key.hashCode();
			}
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		public void pause() {
			paused = true;

		}

		/**
		 * notifyAll runs under the task's own monitor, the one the run loop waits on while paused.
		 */
		public void resume() {
			paused = false;
			synchronized (this) {
				this.notifyAll();
			}
		}

		/**
		 * Registers this task under its id, replacing any earlier task with that id. The earlier
		 * task is marked cancelled so its thread stops, and then a new thread runs this task.
		 */
		public void start() {
			DownloadTask oldTask = tasks.put(taskId, this);
			if( oldTask != null && oldTask != this ){
				 oldTask.cancelled = true;
			}
			mThread = new Thread(this);
			mThread.start();
		}
		
		/**
		 * Reads one byte at a time so the cancel and interrupt flags are checked after every byte.
		 * It returns -1 only at end of stream with nothing read. An IOException after some bytes
		 * is swallowed, sets interrupted and returns the partial count. On cancel, the byte just
		 * stored is counted: after 10 bytes the 11th is stored and 11 is returned.
		 */
		public int readChunk(InputStream in, byte[] buffer, int offset, int length) throws IOException{
			int currentSize = 0;
			int lastRead = -1;
			if ((offset > buffer.length) || (offset < 0)) {
				throw new ArrayIndexOutOfBoundsException(
						"Offset out of bounds: " + offset );
			}
			if ((length < 0) || (length > buffer.length - offset)) {
				throw new ArrayIndexOutOfBoundsException(
						"Length out of bounds: " + length);
			}
			while (currentSize < length) {
				try {
					lastRead = in.read();
					if (lastRead == -1) {
						// End of stream.
						if (currentSize == 0) {
							return -1;
						}
						return currentSize;
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (currentSize == 0) {
						throw e;
					}
					interrupted = true;
					return currentSize;
				}
				byte read = (byte) lastRead;
				buffer[offset+currentSize] = read;
				if( interrupted || cancelled ){
					return (currentSize + 1);
				}
				currentSize++;

			}
			return length;
		}

		@Override
		public void run() {
			// Returns early only when both flags are set; a task with just one set still runs and
			// reports.
			if (interrupted && cancelled) {
				return;
			}
			boolean success = false;
			
			List<DownloadListener> listeners = DownloadDispatcher.getInstance(
					context).getListeners();
			Log.d("prgress",  "run");
		
			try {
				// Bytes already on disk become the starting count, and onStart reports them.
				long totalNum = getDownloadedLength(taskId, fileName);
				loadedSize = totalNum;
				// 已下载的长度
				for (DownloadListener listener : listeners.toArray(new DownloadListener[0])) {
					listener.onStart(context, taskId, totalNum, totalSize);
				}
				
				// If the file is non-empty and exactly totalSize long, nothing is fetched: with
				// totalSize 5000 and 5000 on disk, success is set and the thrown exception leads
				// straight to a successful onComplete. With 3000 on disk, the download resumes
				// from byte 3000.
				if (totalNum <= 0 || totalNum != totalSize) {
					
					ResultHolder holder = new ResultHolder();
					// The agent opens the stream from offset totalNum and sets holder.downloaded,
					// which selects append or overwrite mode.
					input = downloader.openResumableStream(url, fileName,key,
							holder, this,totalNum);
					InputStream inputStream = input;
					output = openOutputStream(taskId, fileName,
							holder.downloaded);
					if( inputStream != null && output != null )
					{
						byte[] data = new byte[BUFFER_SIZE];
						
						// With the 1024-byte buffer, progress is reported about every 120 KB on
						// Wi-Fi and every 40 KB otherwise.
						int chunksPerReport = (AppUtils.isWifiConnected(context)) ? (3*PROGRESS_INTERVAL) : PROGRESS_INTERVAL;
					
						int count = 0;
						int len = data.length;
						// The condition stays true unless both flags are set; exits come from the
						// break below.
						while( !cancelled || !interrupted){
							int read = readChunk(inputStream,data,0,len);
							if( read <= 0 || interrupted || cancelled )
								break;
							
							// The pause check sits after the chunk is read and before it is
							// written, so a paused chunk is kept, not lost.
							synchronized( this ){
								while( paused){
									try {
										this.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							output.write(data, 0, read);
							totalNum += read;
							downloadedBytes = totalNum;
							// count starts at 0, so the first chunk reports; with an interval of
							// 40, chunks 0, 40, 80 and so on report.
							if ((count++ % chunksPerReport) == 0) {
						            for (DownloadListener listener : listeners.toArray(new DownloadListener[0])) {
						              listener.onProgress(context, taskId, totalNum, totalSize);
						            }
					          }
						}
						output.flush();
						// A stream that ends short of totalSize leaves success false without
						// setting interrupted.
						success = !cancelled && !interrupted && totalNum == totalSize;
				            if (success) {
				            	Log.d("prgress", "if (!interrupted && totalNum == mTotalSize)");
				            } 
					}
					else{
						// A null stream or output goes to the catch block and marks the task
						// interrupted.
						throw new IOException();
					}
				
				}else{
					success = true;
					throw new IOException("apk has been downloaded susccessfully before");
				}
			} catch (Throwable e) {
				Log.d("DownloadService", "throwable");
				
				// Any failure marks the task interrupted, except the already-complete case, which
				// set success first.
				if (!success && !interrupted) {
					interrupted = true;
				}
			} finally {
				try {
					if (input != null) {
						// The HTTP stream is aborted instead of closed, so the rest of the
						// response is not read.
						if (input instanceof EofSensorInputStream) {
							((EofSensorInputStream) input).abortConnection();
						} else {
							input.close();
						}
					}
					if (output != null) {
						output.close();
					}
				} catch (Throwable th) {
				}

				// onComplete is sent on every path, with the path recorded in savedPaths.
				for (DownloadListener listener : listeners.toArray(new DownloadListener[0])) {
					Log.d("destory","onDownloadComplete success = "+success+" interrupted = "+interrupted+" isCancel = "+cancelled+" totalNum = "+downloadedBytes+" mTotalSize = "+totalSize);
					listener.onComplete(context, taskId, savedPath(taskId),
							success, interrupted, cancelled);
				}
	
				// The slot is freed and the next pending task started only after the listeners
				// have been told.
				startNext(taskId, this);
			}
		}
	}
	
	/** Tells openOutputStream whether to append to the existing file. */
	static class ResultHolder
	{
	  boolean downloaded = false;
	}
}
