/*
 * Static helpers that build and show AlertDialogs with a message, an optional title and one or two
 * buttons. The int overloads turn string resource ids into text with Context.getText and pass it
 * to the CharSequence versions. Those versions use createBuilder to set the message and title, add
 * their buttons, and show the dialog at once. A separate helper writes a boolean into a dialog's
 * inherited mShowing field by reflection.
 */
package com.renralia.elauncher.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.Field;

public class DialogHelper {

	/**
	 * Shows a one-button dialog. A null title gives an untitled dialog, because createBuilder
	 * skips setTitle for null.
	 */
	public static void showDialog(Context context,CharSequence title, CharSequence message, CharSequence okText, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder=createBuilder(context, title, message);
		builder.setPositiveButton(okText,okListener);
		builder.create().show();
	}

	public static void showDialog(Context context,int title, int message, int okText, DialogInterface.OnClickListener okListener) {
		showDialog(context,context.getText(title), context.getText(message), context.getText(okText), okListener);
	}

	/**
	 * Two-button form. Each listener is attached as given, so a null listener gives a button that
	 * only closes the dialog.
	 */
	public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogInterface.OnClickListener okListener,  CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder=createBuilder(context, title, message);
		builder.setPositiveButton(okText,okListener);
		builder.setNegativeButton(cancelText,cancelListener);
		builder.create().show();
	}

	public static void showDialog(Context context,int title, int message, int  okText, DialogInterface.OnClickListener okListener, int cancelText, DialogInterface.OnClickListener cancelListener) {
		showDialog(context,
				context.getText(title), 
				context.getText(message), 
				context.getText(okText), 
				okListener, 
				context.getText(cancelText), 
				cancelListener);
	}

	/**
	 * The message is always set. The title is set only when it is non-null, so callers may pass
	 * null.
	 */
	private static AlertDialog.Builder createBuilder(Context context, CharSequence title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		if(title!=null) {
			builder.setTitle(title);
		}
		return builder;
	}
	private static AlertDialog.Builder createBuilder(Context context, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		return builder;
	}

	public static void showViewDialog(Context context,CharSequence title, View view, CharSequence okText, DialogInterface.OnClickListener okListener,  CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
	}
	public static void showViewDialog(Context context,int title, View view, int  okText, DialogInterface.OnClickListener okListener, int cancelText, DialogInterface.OnClickListener cancelListener) {
		showViewDialog(context,
				context.getText(title), 
				view, 
				context.getText(okText), 
				okListener, 
				context.getText(cancelText), 
				cancelListener);
	}
	
	/**
	 * Looks up mShowing on the direct superclass of the dialog's runtime class, not on the class
	 * itself, so this works only when the field is declared exactly one level up. A missing field,
	 * a failed access or any other exception is printed and ignored, and the dialog is left
	 * unchanged.
	 */
	public static void setDialogShowing(DialogInterface dialog, boolean showing){
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
