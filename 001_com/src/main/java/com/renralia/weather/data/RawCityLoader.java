/*
 * Background task that opens a raw XML resource, parses it with parseCityXml and writes the cities
 * with saveCities. Any exception is printed and ends the task, so nothing is saved when parsing
 * fails.
 */
package com.renralia.weather.data;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

final class RawCityLoader implements Runnable {
    final CityInfo2 city;
    final Context context;
    final int resId;

    RawCityLoader(CityInfo2 city, Context context, int resId) {
        this.city = city;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void run() {
        InputStream inputStream;
        try {
            inputStream = context.getResources().openRawResource(resId);
            List<CityInfo2> cityList = city.parseCityXml(inputStream, context);
            city.saveCities(cityList, context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
