package com.renralia.elauncher.remotelocation.support.network.entity;

import android.app.Activity;

/**
 * Empty activity; it declares no behaviour of its own.
 */
public class DownloadHeadImage extends Activity {
}
