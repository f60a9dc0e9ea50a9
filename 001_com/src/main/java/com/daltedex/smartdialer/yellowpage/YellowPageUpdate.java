package com.daltedex.smartdialer.yellowpage;

import android.content.Context;

import com.daltedex.smartdialer.update.PackageListGetter;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Which yellow pages are on this phone and which the server offers. The regions live in the data
 * path, the cities in the external "yellowpage" folder; a data set is there when its "_data" file
 * is. The server's package list is kept in the data path as "packagelist".
 */
public class YellowPageUpdate {
    private static final String[] REGIONS = {YellowPageManager.CHINA_ID, YellowPageManager.HONGKONG_ID, YellowPageManager.TAIWAN_ID};
    private static final String LIST_FILE = "packagelist";

    private final String mDataPath;

    public YellowPageUpdate(Context context, String dataPath) {
        mDataPath = dataPath;
    }

    private File dirOf(String id) {
        for (String region : REGIONS) {
            if (region.equals(id)) return new File(mDataPath);
        }
        return ExternalStorage.getDirectory(YellowPageManager.FILE_FOLDER);
    }

    private String nameOf(String id) {
        YellowPagePackage[] packages = getYellowPagePackages(false, true);
        for (int i = 0; packages != null && i < packages.length; i++) {
            if (packages[i].cityId.equals(id)) return packages[i].cityName;
        }
        return id;
    }

    public YellowPageInfo readLocalCities(String id) {
        if (id == null) return null;
        File dir = dirOf(id);
        if (dir == null || !new File(dir, id + YellowPageManager.DATA_POSTFIX[0]).exists()) return null;
        boolean region = dir.getPath().equals(new File(mDataPath).getPath());
        return new YellowPageInfo(id, nameOf(id), region ? 0 : 1, dir);
    }

    public ArrayList<YellowPageInfo> readLocalCities() {
        ArrayList<String> ids = new ArrayList<String>();
        for (String region : REGIONS) ids.add(region);
        File cities = ExternalStorage.getDirectory(YellowPageManager.FILE_FOLDER);
        String[] names = cities == null ? null : cities.list();
        String suffix = YellowPageManager.DATA_POSTFIX[0];
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(suffix)) ids.add(names[i].substring(0, names[i].length() - suffix.length()));
        }
        ArrayList<YellowPageInfo> infos = new ArrayList<YellowPageInfo>();
        for (String id : ids) {
            YellowPageInfo info = readLocalCities(id);
            if (info != null) infos.add(info);
        }
        return infos;
    }

    /**
     * The packages the server offers: asked from the server when fromServer (and kept), else the
     * kept list. withRegions false leaves the three regions out.
     */
    public YellowPagePackage[] getYellowPagePackages(boolean fromServer, boolean withRegions) {
        YellowPagePackage[] packages = fromServer ? PackageListGetter.getYellowPagePackageList() : readList();
        if (fromServer && packages != null) updateDownloadedCities(packages);
        if (packages == null || withRegions) return packages;
        ArrayList<YellowPagePackage> cities = new ArrayList<YellowPagePackage>();
        for (YellowPagePackage p : packages) {
            if (dirOf(p.cityId) != null && !new File(mDataPath).equals(dirOf(p.cityId))) cities.add(p);
        }
        return cities.toArray(new YellowPagePackage[cities.size()]);
    }

    /** Keeps the server's list. */
    public void updateDownloadedCities(YellowPagePackage[] packages) {
        try {
            JSONArray list = new JSONArray();
            for (YellowPagePackage p : packages) {
                JSONObject city = new JSONObject();
                city.put("city_id", p.cityId).put("city_name", p.cityName).put("main_version", p.mainVer)
                        .put("main_url", p.mainUrl).put("main_size", p.mainSize).put("update_version", p.updateVer)
                        .put("update_url", p.updateUrl).put("update_size", p.updateSize);
                list.put(city);
            }
            FileWriter writer = new FileWriter(new File(mDataPath, LIST_FILE));
            try {
                writer.write(list.toString());
            } finally {
                writer.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private YellowPagePackage[] readList() {
        File file = new File(mDataPath, LIST_FILE);
        if (!file.exists()) return null;
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                FileUtils.copyFile(in, out);
            } finally {
                in.close();
            }
            JSONArray list = new JSONArray(out.toString("UTF-8"));
            YellowPagePackage[] packages = new YellowPagePackage[list.length()];
            for (int i = 0; i < packages.length; i++) {
                JSONObject c = list.getJSONObject(i);
                packages[i] = new YellowPagePackage(c.getString("city_id"), c.getString("city_name"),
                        c.getString("main_version"), c.getString("main_url"), c.getInt("main_size"),
                        c.optString("update_version", null), c.optString("update_url", null), c.getInt("update_size"));
            }
            return packages;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the kept list offers an update package for a city that is installed. */
    public boolean hasYPDataUpdate(String cityId) {
        YellowPagePackage[] packages = readList();
        for (int i = 0; packages != null && i < packages.length; i++) {
            YellowPagePackage p = packages[i];
            if (p.cityId.equals(cityId) && readLocalCities(cityId) != null) {
                return p.updateUrl != null && p.updateUrl.length() > 0;
            }
        }
        return false;
    }
}
