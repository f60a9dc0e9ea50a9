/*
 * Collects album folders from AlbumManager whose key contains the literal marker "来自微信". Each
 * top-level entry gets its cover refreshed, but only DirGroup entries are opened. Their matching
 * child folders are flattened into one list, and the top-level entries themselves are never added.
 */
package com.renralia.elauncher.gallery.util;

import android.content.Context;
import android.util.Log;

import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.core.model.DirGroup;
import com.syvaria.gallery.core.model.DirInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupFilter {

    /**
     * Picked again on every call, so albums added or emptied since the last call are seen.
     */
    public static List getGroups(Context context) {
        return loadGroups();
    }

    private static List loadGroups() {
        List groupList = AlbumManager.getInstance().getGroupList();

        return collectGroups(groupList);

    }

    /**
     * Returns null only when the manager gives no list; null entries and groups without children
     * are skipped. For example, two DirGroups holding one and two matching folders give a result
     * of three entries.
     */
    private static List collectGroups(List groupList) {
        if (null == groupList) {
            return null;
        }
        List collectedList = new ArrayList();
        for (int i = 0; i < groupList.size(); i++) {
            DirInfo group = (DirInfo) groupList.get(i);
            if (null != group) {
                AlbumManager.getInstance().updateCover(group);
                if (group instanceof DirGroup) {
                    DirGroup dirGroup = (DirGroup) group;
                    if (null != dirGroup) {
                        List matchedList = filterWeChatGroups(dirGroup.getDirs());
                        if (null != matchedList) {
                            collectedList.addAll(matchedList);
                        }
                    }
                }
            }
        }
        return collectedList;
    }

    private static List filterWeChatGroups(List groupList) {
        if (null == groupList) {
            return null;
        }
        List collectedList = new ArrayList();
        for (int i = 0; i < groupList.size(); i++) {
            DirInfo group = (DirInfo) groupList.get(i);
            if (null != group) {
                // Covers are refreshed for every child, whether or not it matches.
                AlbumManager.getInstance().updateCover(group);
                if (group.key.contains("来自微信")) {
                    collectedList.add(groupList.get(i));
                    Log.i("jianyigallery", "group来自微信:" + group.key + "group.title:"
                            + group.title + ",group.isTypical:" + group.file);
                }
            }
        }

        return collectedList;
    }

}
