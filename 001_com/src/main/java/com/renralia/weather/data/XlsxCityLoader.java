/*
 * Background task that copies the xlsx asset to the xlsx_s path in public external storage, parses
 * that file and saves its cities. parseXlsx copies the asset again itself, and errors are only
 * printed.
 */
package com.renralia.weather.data;

import android.content.Context;

import java.util.List;

final class XlsxCityLoader implements Runnable {
    final Context context;
    final CityInfo2 city;

    XlsxCityLoader(Context context, CityInfo2 city) {
        this.context = context;
        this.city = city;
    }

    @Override
    public void run() {
        try {
            CityInfo2.copyAssetToFile(context, android.os.Environment.getExternalStoragePublicDirectory("xlsx_s").getAbsolutePath());
            List<CityInfo2> xlsxList = CityInfo2.parseXlsx(context, android.os.Environment.getExternalStoragePublicDirectory("xlsx_s").getAbsolutePath());
            city.saveCities(xlsxList, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
