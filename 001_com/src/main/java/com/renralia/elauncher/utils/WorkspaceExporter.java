/*
 * Writes the current launcher layout to default_workspace.xml in a fixed directory on external
 * storage, replacing any earlier content. The file has a favorites root element carrying a
 * launcher namespace declaration. Under it come six fixed contact entries and two fixed dock
 * favorites. Last comes one element for each exportable item found by walking every CellLayout
 * screen of the given Workspace. A failure to create the directory or file is only logged; any
 * exception while serializing is logged and ends the export, and the stream is closed in the
 * finally block either way.
 */
package com.renralia.elauncher.utils;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.model.AppWidgetItem;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.view.CellLayout;
import com.renralia.elauncher.view.Workspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class WorkspaceExporter {
	
	/**
	 * These attribute names carry the launcher: prefix literally and are written with a null
	 * namespace. They therefore depend on the xmlns:launcher attribute placed on the root element,
	 * not on serializer namespace handling.
	 */
	public static final String ATTR_Y = "launcher:y";
	public static final String ATTR_APP_STYLE = "launcher:appstyle";
	public static final String ATTR_DXWIDGET_ID = "launcher:dxwidgetid";
	public static final String ATTR_PACKAGE_NAME = "launcher:packageName";
	public static final String ATTR_CLASS_NAME = "launcher:className";
	public static final String ATTR_ACTION = "launcher:action";
	public static final String ATTR_URI = "launcher:uri";
	public static final String ATTR_TYPE = "launcher:type";
	public static final String NULL_NAMESPACE = null;
	public static final String EMPTY_NAMESPACE = "";
	public static final String ATTR_TITLE = "launcher:title";
	public static final String ATTR_CONTAINER_TITLE = "launcher:containerTitle";
	public static final String ATTR_ICON_NAME = "launcher:iconName";
	public static final String ATTR_BROAD = "launcher:broad";
	public static final String ATTR_DATA = "launcher:data";
	public static final String ATTR_HLLWIDGET_ID = "launcher:hllwidgetid";
	public static final String ATTR_HLLCONTACT_ID = "launcher:hllcontactid";
	public static final String PLAIN_PACKAGE_NAME = "packageName";
	public static final String PLAIN_CLASS_NAME = "className";
	public static final String PLAIN_ACTION = "action";
	public static final String PLAIN_CODE = "code";
	public static final String PLAIN_URI = "uri";
	public static final String TAG_APPS = "apps";
	public static final String TAG_APP = "app";
	public static final String TAG_HIDE_APP = "hideapp";
	public static final String TAG_CN = "cn";
	public static final String TAG_PN = "pn";
	public static final String TAG_POS = "pos";
	public static final String TAG_FAVORITES = "favorites";
	public static final String TAG_FAVORITE = "favorite";
	public static final String TAG_CLOCK = "clock";
	public static final String TAG_SEARCH = "search";
	public static final String TAG_APPWIDGET = "appwidget";
	public static final String TAG_SHORTCUT = "shortcut";
	public static final String TAG_DXWIDGET = "dxwidget";
	public static final String TAG_DXSHORTCUT = "dxshortcut";
	public static final String TAG_VIRTUAL_APPS = "virtualapps";
	public static final String TAG_VIRTUAL_APP = "virtualapp";
	public static final String TAG_DESKTOP_USERFOLDER = "desktop_userfolder";
	public static final String TAG_DESKTOP_USERFOLDER_FAVORITE = "desktop_userfolder_favorite";
	public static final String TAG_DXEXTRASHORTCUT = "dxextrashortcut";
	public static final String TAG_HIDE_APPS = "hideapps";
	public static final String TAG_HLLWIDGET = "hllwidget";
	public static final String TAG_HLLCONTACT = "hllcontact";
	public static final String ATTR_CONTAINER = "launcher:container";
	public static final String ATTR_SCREEN = "launcher:screen";
	public static final String ATTR_SPAN_X = "launcher:spanX";
	public static final String ATTR_SPAN_Y = "launcher:spanY";
	public static final String ATTR_X = "launcher:x";
	/**
	 * Item data comes from the view tags of the workspace's children. Each screen child is cast to
	 * CellLayout inside the main try block, so a failed cast is logged and ends the export.
	 */
	public static void saveDefaultWorkspace(ELauncher launcher,Workspace workspace){
		File file = null;
		try {
			File hideext = new File(Environment.getExternalStorageDirectory() + "/hll/ELauncher");
			// mkdirs also creates any missing parent directories.
			if(!hideext.exists()) {
				hideext.mkdirs();
			}
			file = new File(hideext, "default_workspace.xml");
            // An IOException from createNewFile is caught below and only logged, and execution
            // continues to the open step.
            if (!file.exists()) {
                file.createNewFile();
            }
		}catch (IOException e){
			Log.e("WorkspaceExporter", "exception in create default_workspace.xml method");
		}
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates an existing file, so each export replaces the previous
			// one.
			fos = new FileOutputStream(file);
		}catch (FileNotFoundException e){
			Log.e("WorkspaceExporter","can't create FileOutputStream default_workspace.xml");
		}
        XmlSerializer serializer = Xml.newSerializer();
        try {

            serializer.setOutput(fos,"UTF-8");
            // Passing null for standalone leaves that attribute out of the XML declaration.
            serializer.startDocument("utf-8", null);
            serializer.startTag(NULL_NAMESPACE, TAG_FAVORITES);
            serializer.attribute(NULL_NAMESPACE, "xmlns:launcher", "http://schemas.android.com/apk/res/com.renralia.haolauncher");
			//固定的默认联系人
			for(int i = 0;i<6;i++){
				serializer.startTag(NULL_NAMESPACE, TAG_HLLCONTACT);
				serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN, "" +"0");
				serializer.attribute(NULL_NAMESPACE, ATTR_X, "" + "0");
				serializer.attribute(NULL_NAMESPACE, ATTR_Y, "" + "0");
				serializer.attribute(NULL_NAMESPACE, ATTR_SPAN_X, "" +"1");
				serializer.attribute(NULL_NAMESPACE, ATTR_SPAN_Y, "" + "1");
				serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER, "" + "-100");
				serializer.attribute(NULL_NAMESPACE, ATTR_HLLCONTACT_ID, "" + (i+1));
				serializer.endTag(NULL_NAMESPACE, TAG_HLLCONTACT);
			}
			//固定的默认dockbar
			for(int i = 0;i<2;i++){
				if(i == 0){
					serializer.startTag(NULL_NAMESPACE, TAG_FAVORITE);
					serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN, "" +i);
					serializer.attribute(NULL_NAMESPACE, ATTR_X, "" + "0");
					serializer.attribute(NULL_NAMESPACE, ATTR_Y, "" + "0");
					serializer.attribute(NULL_NAMESPACE, ATTR_PACKAGE_NAME, "" + "com.renralia.haolauncher");
					serializer.attribute(NULL_NAMESPACE, ATTR_CLASS_NAME, "" + "com.renralia.elauncher.phone.PhoneListActivity");
					serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER, "" + "-101");
					serializer.attribute(NULL_NAMESPACE, ATTR_APP_STYLE, "" + "4");
					serializer.endTag(NULL_NAMESPACE, TAG_FAVORITE);

				}else if(i == 1){
					serializer.startTag(NULL_NAMESPACE, TAG_FAVORITE);
					serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN, "" +i);
					serializer.attribute(NULL_NAMESPACE, ATTR_X, "" + "1");
					serializer.attribute(NULL_NAMESPACE, ATTR_Y, "" + "0");
					serializer.attribute(NULL_NAMESPACE, ATTR_PACKAGE_NAME, "" + "com.renralia.haolauncher");
					serializer.attribute(NULL_NAMESPACE, ATTR_CLASS_NAME, "" + "com.renralia.elauncher.sms.SMSMainActivity");
					serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER, "" + "-101");
					serializer.attribute(NULL_NAMESPACE, ATTR_APP_STYLE, "" + "1");
					serializer.endTag(NULL_NAMESPACE, TAG_FAVORITE);
				}


			}
			// Screens are visited in child order and items in index order, so the element order in
			// the XML follows the layout.
			int screenCount = workspace.getChildCount(); // 屏数
			for (int i = 0; i < screenCount; i ++){
				CellLayout cellLayout = (CellLayout)workspace.getChildAt(i);
				Object tag = null;
				//一屏中item元素个数
				for (int j  = 0;j < cellLayout.getItemCount(); j ++){
					// Each item is classified by the object stored as its view tag; a tag that is
					// neither a ShortcutInfo nor an AppWidgetItem is skipped.
					tag = cellLayout.getChildAtIndex(j).getTag();
					if(tag instanceof ShortcutInfo){
						//是否为dxshortcut
						if(((ShortcutInfo) tag).itemType == 1004)
						{
							// A shortcut of item type 1004 is written as a dxextrashortcut
							// element, with its uri as the icon name and broad fixed to true. Its
							// own screen and container values are copied through unchanged.
							ShortcutInfo info = (ShortcutInfo)tag;
							serializer.startTag(NULL_NAMESPACE, TAG_DXEXTRASHORTCUT);
							serializer.attribute(NULL_NAMESPACE, ATTR_ICON_NAME, info.uri+"");
							serializer.attribute(NULL_NAMESPACE, ATTR_X, info.cellX + "");
							serializer.attribute(NULL_NAMESPACE,ATTR_Y, info.cellY + "");
							serializer.attribute(NULL_NAMESPACE,ATTR_BROAD, "true");
							serializer.attribute(NULL_NAMESPACE, ATTR_SPAN_X, info.spanX + "");
							serializer.attribute(NULL_NAMESPACE,ATTR_SPAN_Y, info.spanY + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER ,info.container + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN ,info.screen+"");
							// Only the uri com_android_browser gets the extra intent-uri, data and
							// title attributes; other type-1004 items carry only icon and position
							// data.
							if(info.uri.equals("com_android_browser")){
								serializer.attribute(NULL_NAMESPACE, ATTR_URI ,"#Intent;action=android.intent.action.VIEW;type=text/html;launchFlags=0x10200000;end");
								serializer.attribute(NULL_NAMESPACE, ATTR_DATA ,"http://wap.example/index.jsp?lc=5007404");
								serializer.attribute(NULL_NAMESPACE, ATTR_TITLE ,"dockbar_browser_title");
							}
							serializer.endTag(NULL_NAMESPACE, TAG_DXEXTRASHORTCUT);
						}else if(((ShortcutInfo) tag).itemType != 7 && ((ShortcutInfo) tag).itemType != 8
								&& ((ShortcutInfo) tag).intent.getComponent() != null){
							//类型7和8不导出

							Intent intent = ((ShortcutInfo) tag).intent;
							ShortcutInfo info = (ShortcutInfo)tag;
							serializer.startTag(NULL_NAMESPACE, TAG_FAVORITE);
							// The screen written is appSort minus 6, not info.screen; for example,
							// appSort 8 is written as "2". Shortcuts whose intent has no component
							// are not exported.
							serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN , info.appSort - 6 +"");
							serializer.attribute(NULL_NAMESPACE, ATTR_X, info.cellX + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_Y, info.cellY + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_PACKAGE_NAME, intent.getComponent().getPackageName() + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_CLASS_NAME, intent.getComponent().getClassName() + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER, info.container + "");
							serializer.attribute(NULL_NAMESPACE, ATTR_APP_STYLE, info.appStyle + "");
							serializer.endTag(NULL_NAMESPACE, TAG_FAVORITE);


						}


					}else if(tag instanceof AppWidgetItem){
						AppWidgetItem info = (AppWidgetItem)tag;
							serializer.startTag(NULL_NAMESPACE, TAG_HLLWIDGET);
							serializer.attribute(NULL_NAMESPACE, ATTR_HLLWIDGET_ID, "" + info.appWidgetId);
							// As with shortcuts, the screen written is appSort minus 6, so appSort
							// 6 becomes "0".
							serializer.attribute(NULL_NAMESPACE, ATTR_SCREEN, "" + (info.appSort - 6));
							serializer.attribute(NULL_NAMESPACE, ATTR_X, "" + info.cellX);
							serializer.attribute(NULL_NAMESPACE, ATTR_Y, "" + info.cellY);
							serializer.attribute(NULL_NAMESPACE, ATTR_SPAN_X, "" + info.spanX);
							serializer.attribute(NULL_NAMESPACE, ATTR_SPAN_Y, "" + info.spanY);
							serializer.attribute(NULL_NAMESPACE, ATTR_CONTAINER, "" + info.container);
							serializer.endTag(NULL_NAMESPACE, TAG_HLLWIDGET);
					}

				}

			}
			serializer.endTag(NULL_NAMESPACE, TAG_FAVORITES);
			// endDocument closes any start tags still open and flushes the serializer's output.
			serializer.endDocument();
        } catch (Exception e) {
            // A failure partway through leaves a partly written file, because the stream was
            // already truncated when it was opened.
            Log.e("WorkspaceExporter","saveWorkspace error" + e.toString());
        }finally{
			try{
				// fos is null when the open step failed; any exception from close is ignored.
				if(fos!=null){
					fos.close();
				}
			}catch(Exception e){
			}

        }

	}


}
