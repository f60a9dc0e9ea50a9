/*
 * Status codes written into a ServiceRequest; RequestWorker sets only STATUS_SUCCESS and
 * STATUS_FAILED.
 */
package com.renralia.appdownload.online;

public class ResultCode {
	public static final int STATUS_IDLE     = 0x30001;
	public static final int STATUS_SUCCESS  = 0x30002;
	public static final int STATUS_PROGRESS = 0x30003;
	public static final int STATUS_PAUSED   = 0x30004;
	public static final int STATUS_FAILED   = 0x30005;
}
