package com.alipay.android.app.resources;

import android.content.Context;

import com.daltedex.smartdialer.utils.ResUtil;

/**
 * Resolves resource ids by name at run time through ResUtil, so each name here must match a
 * resource packaged with the app exactly.
 */
public class ResIds {

	/**
	 * Every getter passes this field to ResUtil, so it must be assigned before the first call.
	 * Nothing in this class sets it.
	 */
	public static Context context;

	public static int getDialogButtonGroupTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_button_group");
	}

	public static int getConfirmTitleStringId() {
		return ResUtil.getStringId(context, "daltedex_confirm_title");
	}

	public static int getEnsureStringId() {
		return ResUtil.getStringId(context, "daltedex_ensure");
	}

	public static int getCancelStringId() {
		return ResUtil.getStringId(context, "daltedex_cancel");
	}

	public static int getProcessingStringId() {
		return ResUtil.getStringId(context, "daltedex_processing");
	}

	public static int getDownloadStringId() {
		return ResUtil.getStringId(context, "daltedex_download");
	}

	public static int getCancelInstallMspStringId() {
		return ResUtil.getStringId(context, "daltedex_cancel_install_msp");
	}

	public static int getCancelInstallAlipayStringId() {
		return ResUtil.getStringId(context, "daltedex_cancel_install_alipay");
	}

	public static int getDownloadFailStringId() {
		return ResUtil.getStringId(context, "daltedex_download_fail");
	}

	public static int getRedoStringId() {
		return ResUtil.getStringId(context, "daltedex_redo");
	}

	public static int getInstallMspStringId() {
		return ResUtil.getStringId(context, "daltedex_install_msp");
	}

	public static int getInstallAlipayStringId() {
		return ResUtil.getStringId(context, "daltedex_install_alipay");
	}

	public static int getAlipayLayoutId() {
		return ResUtil.getLayoutId(context, "daltedex_alipay");
	}

	public static int getDialogAlertLayoutId() {
		return ResUtil.getLayoutId(context, "daltedex_dialog_alert");
	}

	public static int getAlertDialogStyleId() {
		// Styles have no dedicated helper, so the resource type "style" is named explicitly.
		// Unlike the other names, this one starts with a capital letter.
		return ResUtil.getResouceId(context, "Daltedex_AlertDialog", "style");
	}

	public static int getTitleDrawableId() {
		return ResUtil.getDrawableId(context, "daltedex_title");
	}

	public static int getTitleBackgroundDrawableId() {
		return ResUtil.getDrawableId(context, "daltedex_title_background");
	}

	public static int getMainViewTypeId() {
		// The name is mixed case ("mainView"), and the lookup only finds it if the case matches.
		return ResUtil.getTypeId(context, "daltedex_mainView");
	}

	public static int getWebViewTypeId() {
		return ResUtil.getTypeId(context, "daltedex_webView");
	}

	public static int getRefreshButtonTypeId() {
		return ResUtil.getTypeId(context, "daltedex_btn_refresh");
	}

	public static int getLeftButtonTypeId() {
		return ResUtil.getTypeId(context, "daltedex_left_button");
	}

	public static int getRightButtonTypeId() {
		return ResUtil.getTypeId(context, "daltedex_right_button");
	}

	public static int getDialogSplitVTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_split_v");
	}

	public static int getDialogTitleTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_title");
	}

	public static int getDialogMessageTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_message");
	}

	public static int getDialogDividerTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_divider");
	}

	public static int getDialogContentViewTypeId() {
		return ResUtil.getTypeId(context, "daltedex_dialog_content_view");
	}
}
