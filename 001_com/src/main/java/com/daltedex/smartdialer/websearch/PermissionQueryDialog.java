/*
 * Shows a transparent activity whose only purpose is a dialog asking for network access, started
 * through startNetQuery with a URL to retry. On confirm it marks the network as accessible. It
 * then opens CTWebSearchPageActivity if the URL contains the token placeholder, or otherwise
 * launches the URL through DalteDexPhoneService, unless the URL starts with the cloud home page
 * URL. The dialog style depends on OEM_NAME: gionee gets CustomAlertDialog, oppo gets a plain
 * message, and others get the inflated layout. A dismiss listener finishes the activity.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.daltedex.phoneservice.CTUrl;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

public class PermissionQueryDialog extends Activity {

    /**
     * Marks a retry URL whose token has to be resolved inside the web search page rather than
     * launched directly.
     */
    public static final String TOKEN_RELACER = "@@@@";

    /**
     * The URL is passed as the "url" extra with "external" set to false. A new task is used only
     * when the ENABLE_NEW_TASK preference is set.
     */
    final void startCheckToken(String url)
    {
        Intent intent = new Intent(this, CTWebSearchPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("external", false);
        if(PrefUtil.getKeyBoolean("ENABLE_NEW_TASK"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static final String EXTRA_RETRY_URL = "com.daltedex.smartdialer.websearch.query_retryurl";
    
    /**
     * Starts a transparent activity that shows a dialog asking the user for network access.
     *
     * @param ctx
     * @param retryUrl
     */
    public static void startNetQuery(Context ctx, String retryUrl) {
        Intent intent = new Intent();
        intent.setClass(ctx, PermissionQueryDialog.class);
        intent.putExtra(EXTRA_RETRY_URL, retryUrl);
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK. The preference can also force the flag.
        if(!(ctx instanceof Activity) || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //you must set background transparent to see the contents under activity for transparent activity
		if (PrefUtil.getKeyString("OEM_NAME").equals("oppo")) {
			setTheme(201523202);
		}
        showNetQueryDialog(this, getIntent().getStringExtra(EXTRA_RETRY_URL));
    	overridePendingTransition(0,0); //hold fading animation.
	 }

    public Dialog showNetQueryDialog(final Context context, final String retryUrl) {
    	// These resources are looked up by name at runtime. A name that is not found gives 0, and
    	// loading a resource with id 0 throws Resources.NotFoundException.
    	int titleId=context.getResources().getIdentifier("daltedex_dialog_net_query_title", "string", context.getPackageName());
		int posTxtId=context.getResources().getIdentifier("daltedex_dialog_net_query_posTxt", "string", context.getPackageName());
		int negTxtId=context.getResources().getIdentifier("daltedex_dialog_net_query_negTxt", "string", context.getPackageName());
		int msgId=context.getResources().getIdentifier("daltedex_dialog_net_query_msg", "string", context.getPackageName());
		int layoutId=context.getResources().getIdentifier("daltedex_dialog_net_query", "layout", context.getPackageName());

		if (PrefUtil.getKeyString("OEM_NAME").equals("gionee")) {
			// In this branch the dialog is shown first, and its title, view and buttons are set
			// afterwards. setButton gets the negative text and setButton2 gets the positive text.
			CustomAlertDialog dialog = new CustomAlertDialog(this);
			
			dialog.show();
			dialog.setTitle("系统提示");
			dialog.setCustomView(LayoutInflater.from(context).inflate(layoutId, null, true));

			dialog.setButton(context.getResources().getString(negTxtId), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					PermissionQueryDialog.this.finish();
					dialogInterface.dismiss();
				}
			});
			
			dialog.setButton2(context.getResources().getString(posTxtId), true, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					DalteDexPhoneService.getInstance().getSettingsManager().setNetworkAccessible(true);
					// The CTUrl is built even on the token path, where it goes unused.
					CTUrl url = DalteDexPhoneService.getInstance().createCTUrl(retryUrl);
					if(retryUrl.contains(TOKEN_RELACER))
					{
						//start the web search page to check the token
						startCheckToken(retryUrl);
					}
					else if (!retryUrl.startsWith(WebSearchUrlString.getCloudHomePageUrl()) ){
			            DalteDexPhoneService.getInstance().launchUrl(DalteDexPhoneService.getInstance().getContext(), url);
					}
				}
			});

	    	// Every dismissal, including the one from the confirm button, finishes this invisible
	    	// activity so it does not stay over the previous screen.
	    	dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					PermissionQueryDialog.this.finish();
				}
			});
	        return dialog;
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setPositiveButton(posTxtId,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					DalteDexPhoneService.getInstance().getSettingsManager().setNetworkAccessible(true);
					CTUrl url = DalteDexPhoneService.getInstance().createCTUrl(retryUrl);
					if(retryUrl.contains(TOKEN_RELACER))
					{
						//start the web search page to check the token
						startCheckToken(retryUrl);
					}
					else if (!retryUrl.startsWith(WebSearchUrlString.getCloudHomePageUrl())){
						DalteDexPhoneService.getInstance().launchUrl(DalteDexPhoneService.getInstance().getContext(), url);
					}
				}
			});

			builder.setNegativeButton(negTxtId,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					PermissionQueryDialog.this.finish();
					dialogInterface.dismiss();
				}
			});

			// Without a cancel option, the back key cannot close the dialog; the user has to
			// choose one of the buttons.
			builder.setCancelable(false);
			builder.setTitle(titleId);

			if (PrefUtil.getKeyString("OEM_NAME").equals("oppo")) {
				builder.setMessage(msgId);
			}
			else {
				builder.setView(LayoutInflater.from(context).inflate(layoutId, null, true));
			}

			AlertDialog dialog=builder.create();
			dialog.show();
			// The listener is attached after show(), but it still fires on the later dismissal and
			// finishes the activity.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					PermissionQueryDialog.this.finish();
				}
			});
			return dialog;		
		}

    }
}
