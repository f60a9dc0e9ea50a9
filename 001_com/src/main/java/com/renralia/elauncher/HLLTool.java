/*
 * Declares three static native methods whose bodies are in a native library.
 */
package com.renralia.elauncher;

import android.content.Context;

public class HLLTool {

	public native static int initApp();

	public native static int loadWorkspaceData(Context context);
	
	public native static String getWorkspacePath(Context context, int position);
}
