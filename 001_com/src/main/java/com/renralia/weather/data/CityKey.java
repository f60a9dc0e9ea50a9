/*
 * Wraps a city string of the form id&name&extra and pulls its parts out by splitting on the
 * separator each time one is asked for. Nothing is cached, so changing value changes what every
 * getter returns. Example: "id7&Paris&x" gives id "id7", name "Paris" and extra "x". resolveName
 * prefers the name the city database stores for the id and falls back to the part in value.
 */
package com.renralia.weather.data;

import android.content.Context;

import com.renralia.weather.utils.CityDbUtils;
import com.renralia.weather.utils.CityDbUtils.QueryType;

import java.util.List;

/**
 * Holds a city value made of parts joined by {@link #SEPARATOR}: id, name and an optional extra part.
 */
public class CityKey {
    public static final String SEPARATOR = "&";
    public String value = "";
    public String fallbackId;
    private boolean selected = false;

    public CityKey() {
    }

    public CityKey(String value) {
        this.value = value;
    }

    /**
     * A value with no separator is returned whole as the name.
     */
    public String getName() {
        String name = null;
        String[] data = value.split(SEPARATOR);
        if (data != null && data.length > 1) {
            name = data[1];
        }
        return name == null ? value : name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A null cityValue makes split throw; the exception is swallowed and null is returned.
     */
    public static String extractName(String cityValue) {
        String cityName = null;
        try {
            String[] tempdata = cityValue.split(SEPARATOR);
            if (tempdata != null && tempdata.length > 1) {
                cityName = tempdata[1];
            }
        } catch (Exception e) {
        }
        return cityName == null ? cityValue : cityName;
    }

    /**
     * 如果有多个地区，取第一个
     */
    public String resolveName(Context context) {
        List<CityKey> cities = CityDbUtils.findCitiesByQueryType(context, getId(), QueryType.ID);
        if (cities.size() > 0) {
            return cities.get(0).getName();
        }
        return getName();
    }

    public boolean hasParts() {
        String[] data = value.split(SEPARATOR);
        return data != null && data.length >= 1;
    }

    /**
     * String.split drops trailing empty parts, so a value made only of separators, such as "&",
     * splits to an empty array and fallbackId is returned; an empty value still yields an empty
     * id.
     */
    public String getId() {
        String id = null;
        String[] data = value.split(SEPARATOR);
        if (data != null && data.length >= 1) {
            id = data[0];
        }
        return id == null ? fallbackId : id;
    }

    public String getExtra() {
        String extra = null;
        String[] data = value.split(SEPARATOR);
        if (data != null && data.length > 2) {
            extra = data[2];
        }
        return extra;
    }

    /**
     * Returns the id whenever split yields a part, else the raw value, which for "&" is the
     * separator itself.
     */
    public String getKey() {
        if (hasParts()) {
            return getId();
        }
        return value;
    }

    public static String extractId(String cityValue) {
        String cityId = null;
        if (cityValue != null) {
            String[] tempdata = cityValue.split(SEPARATOR);
            if (tempdata != null && tempdata.length >= 1) {
                cityId = tempdata[0];
            }
        }
        return cityId;
    }
}
