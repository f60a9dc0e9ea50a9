/*
 * A WebView that shows a spinner ProgressDialog while a page loads. loadUrlWithProgress posts a
 * show message and then a load message to the same handler, so the dialog appears before loading
 * starts; the chrome client hides it once progress reaches MAX_PROGRESS. Dialog changes and
 * deferred loads all pass through mHandler, which destroy sets to null, turning showProgress and
 * hideProgress into no-ops.
 */
package com.daltedex.smartdialer.phoneassist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PhoneassistWebView extends WebView{

    private static final int MSG_SHOW_PROGRESS = 0;
    private static final int MSG_HIDE_PROGRESS = 1;
    private static final int MSG_SUPER_LOAD_URL = 2;
    
    public static final int MAX_PROGRESS = 100;
    
    private Context mContext;
    private PWebChromeClient mWebChromeClient;
    ProgressDialog mProgress;
    /**
     * Built without an explicit looper, so it runs on the thread that constructs the view and
     * handles messages in the order they were posted.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case MSG_SHOW_PROGRESS:
                if (mProgress != null) {
                    mProgress.show();
                }
                break;
                
            case MSG_HIDE_PROGRESS:
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                break;
            case MSG_SUPER_LOAD_URL:
                // Only a String payload is loaded; anything else is ignored.
                if (msg.obj != null && msg.obj instanceof String) {
                    String url = (String)msg.obj;
                    superLoadUrl(url);
                }
                break;

            default:
                break;
            }
            
        }
    };
    
    public PhoneassistWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PhoneassistWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    private void init() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        setPWebChromeClient(new PWebChromeClient());
        mProgress = new ProgressDialog(mContext);
         mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("\u6b63\u5728\u52a0\u8f7d...");
        mProgress.setCanceledOnTouchOutside(false);
    }
    
    final void superLoadUrl(String url) {
        super.loadUrl(url);
    }
    
    @Override
    public void destroy() {
        // Messages already queued still run after this, but their mProgress null checks skip the
        // cleared dialog.
        mHandler = null;
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress = null;
        super.destroy();
    }

    public void hideProgress() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }
    
    @Override
    public void loadUrl(final String url) {
        
        superLoadUrl(url);
        
    }
    
    public void loadUrlWithProgress(String url) {
        showProgress();

        Message msg = mHandler.obtainMessage(MSG_SUPER_LOAD_URL);
        msg.obj = url;
        mHandler.sendMessage(msg);
    }
    
    public void setOnProgressCancelListener(DialogInterface.OnCancelListener listener) {
        if (mProgress != null) {
            mProgress.setOnCancelListener(listener);
        }
    }

    /**
     * Null installs a fresh default client, so a client that hides the dialog is always set; a
     * subclass overriding onProgressChanged must call super to keep that.
     */
    public void setPWebChromeClient(PWebChromeClient client) {
        if (client != null) {
            mWebChromeClient = client;
        } else {
            mWebChromeClient = new PWebChromeClient();
        }
        setWebChromeClient(mWebChromeClient);
    }
    
    public void showProgress() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    }
    
    public class PWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 100 hides the dialog; a page that stops below it leaves the dialog
            // showing until hideProgress is called.
            if (newProgress == MAX_PROGRESS) {
                hideProgress();
            }
            super.onProgressChanged(view, newProgress);
        }
        
    }
}
