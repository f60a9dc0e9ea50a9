/*
 * Turns bundled city lists into rows of the weathercity table, adding a Traditional Chinese name
 * to each city with the text converter. One path reads a city XML stream in which area elements
 * set the province for the city elements that follow them. The other copies the areaid_v.xlsx
 * asset to a file and reads its shared strings and first worksheet by hand. Both paths produce
 * lists of CityInfo2 that saveCities writes in one transaction, and the two async helpers run
 * parse and save on a new thread with a throwaway instance as receiver.
 */
package com.renralia.weather.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import chinese.text.convert.TextConverter;

import com.renralia.weather.provider.CityDbHelper;
import garvorio.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holder for one city's id and its simplified, traditional and English city and province names;
 * the alt and short name fields and cityAltCode are not filled by either parser here.
 */
public class CityInfo2 {
    private String cityId;
    private String cityNameCn;
    private String cityNameEn;
    private String cityNameTw;
    private String cityAltName;
    private String provinceAltName;
    private String provinceShortName;
    private String provinceNameCn;
    private String provinceNameEn;
    private String provinceNameTw;
    private String cityShortName;
    private String cityAltCode;
    /**
     * Positions of cells within a worksheet row, starting at 1, as counted by parseXlsx; positions
     * 4 and 5 are read but not stored.
     */
    static final int COL_CITY_ID = 1;
    static final int COL_CITY_EN = 2;
    static final int COL_CITY_CN = 3;
    static final int COL_PROVINCE_EN = 6;
    static final int COL_PROVINCE_CN = 7;

    public String getProvinceNameTw() {
        return provinceNameTw;
    }

    public void setProvinceNameTw(String provinceNameTw) {
        this.provinceNameTw = provinceNameTw;
    }

    public String getCityNameTw() {
        return cityNameTw;
    }

    public void setCityNameTw(String cityNameTw) {
        this.cityNameTw = cityNameTw;
    }

    public String getCityShortName() {
        return cityShortName;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }

    public String getCityAltCode() {
        return cityAltCode;
    }

    public void setCityAltCode(String cityAltCode) {
        this.cityAltCode = cityAltCode;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProvinceAltName() {
        return provinceAltName;
    }

    public void setProvinceAltName(String provinceAltName) {
        this.provinceAltName = provinceAltName;
    }

    public String getCityAltName() {
        return cityAltName;
    }

    public void setCityAltName(String cityAltName) {
        this.cityAltName = cityAltName;
    }

    public String getCityNameCn() {
        return cityNameCn;
    }

    public void setCityNameCn(String cityNameCn) {
        this.cityNameCn = cityNameCn;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getProvinceShortName() {
        return provinceShortName;
    }

    public void setProvinceShortName(String provinceShortName) {
        this.provinceShortName = provinceShortName;
    }

    public String getProvinceNameCn() {
        return provinceNameCn;
    }

    public void setProvinceNameCn(String provinceNameCn) {
        this.provinceNameCn = provinceNameCn;
    }

    public String getProvinceNameEn() {
        return provinceNameEn;
    }

    public void setProvinceNameEn(String provinceNameEn) {
        this.provinceNameEn = provinceNameEn;
    }

    @Override
    public String toString() {
        return "city_id:" + cityId + " city_cn_name:" + cityNameCn + " city_en_name:" + cityNameEn + " province_cn_name:" + provinceNameCn
                + " province_en_name:" + provinceNameEn;
    }

    /**
     * Builds one CityInfo2 per city element and reads attributes by position: 0 is the id, 1 the
     * simplified name and 2 the English name. Province names are not nested in the city element.
     * They are remembered from the last accepted area element and copied into every city that
     * follows, until another accepted area replaces them, so cities before any accepted area get
     * null provinces. The list is created on START_DOCUMENT, which the pull parser reports first,
     * so input with no cities gives an empty list. Parser errors propagate to the caller.
     */
    public List<CityInfo2> parseCityXml(InputStream is, Context context) throws Exception {
        XmlPullParser parser = null;
        List<CityInfo2> temp_xml = null;
        CityInfo2 temp_city = null;
        String temp_province_cn = null;
        String temp_province_en = null;
        String temp_province_tw = null;
        TextConverter converter = TextConverter.getInstance();
        Log.i("city", "parser.begin");
        parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                temp_xml = new ArrayList<CityInfo2>();
                break;
            case XmlPullParser.START_TAG:
                if (parser.getName().equals("city")) {
                    temp_city = new CityInfo2();
                    temp_city.setCityId(parser.getAttributeValue(0));
                    String city_cn = parser.getAttributeValue(1);
                    temp_city.setCityNameCn(city_cn);
                    Log.i("city", "  province_en:" + temp_province_en + " city:" + city_cn);
                    // The traditional form is derived from the simplified name rather than read
                    // from the file.
                    temp_city.setCityNameTw(converter.convert(city_cn));
                    temp_city.setCityNameEn(parser.getAttributeValue(2));
                    temp_city.setProvinceNameCn(temp_province_cn);
                    temp_city.setProvinceNameEn(temp_province_en);
                    temp_city.setProvinceNameTw(temp_province_tw);
                } else if (parser.getName().equals("area")) {
                    String temp_province_temp = parser.getAttributeValue(1);
                    Log.i("city", parser.getAttributeValue(0) + " area_name:" + temp_province_temp);
                    // An area is taken as the province only if its first attribute has no digit
                    // and its name passes isExcludedRegion; otherwise the previous province stays
                    // in effect, so cities under a skipped area inherit the last accepted one.
                    if (!parser.getAttributeValue(0).matches(".*\\d.*") && !isExcludedRegion(temp_province_temp)) {
                        temp_province_en = parser.getAttributeValue(2);
                        temp_province_tw = converter.convert(temp_province_temp);
                        temp_province_cn = temp_province_temp;

                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equals("city")) {
                    // Cities join the list on their end tag, after all of their attributes have
                    // been applied.
                    temp_xml.add(temp_city);
                    temp_city = null;
                } else if (parser.getName().equals("area")) {
                }
                break;
            }
            eventType = parser.next();
        }

        return temp_xml;
    }

    /**
     * Reads the first worksheet of an xlsx file with no spreadsheet library. It first collects
     * every t element of xl/sharedStrings.xml in order, then walks sheet1 row by row. The first
     * row that yields a value is treated as the header and skipped, and each later row becomes a
     * CityInfo2 through applyCell. Zip, I/O and XML parser errors are printed, and the rows
     * gathered so far are returned, so a failure gives a partial or empty list rather than an
     * exception.
     */
    public static List<CityInfo2> parseXlsx(Context context, String xlsxPath) {
        List<CityInfo2> rowCity = new ArrayList<CityInfo2>();
        CityInfo2 temp_city = null;
        String old_content = "";
        String content = null;
        // the first row holds the column headers
        int city_row = 1;
        int header_cells = 0;
        ZipFile zipfile = null;
        List<String> sharedStrings = new ArrayList<String>();
        // ZipFile reads from a file on disk, so the asset is written to xlsxPath first; if that
        // copy fails and no file is at the path, opening the zip throws and the empty list is
        // returned.
        copyAssetToFile(context, xlsxPath);
        boolean isText = false;
        int city_c = 0;
        String city_r = null;
        try {
            zipfile = new ZipFile(new File(xlsxPath));
            ZipEntry sharedStringXML = zipfile.getEntry("xl/sharedStrings.xml");
            Log.i("parser", "xl/sharedStrings.xml");
            InputStream inputStream = zipfile.getInputStream(sharedStringXML);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equalsIgnoreCase("t")) {
                        // Strings are kept in document order, so the numeric value of a text cell
                        // can index them directly.
                        sharedStrings.add(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = xmlPullParser.next();
            }

            Log.i("parser",
                    "xl/worksheets/sheet1.xml----------------------------------------------------------------------------------------------:" + sharedStrings.size());
            ZipEntry sheet1 = zipfile.getEntry("xl/worksheets/sheet1.xml");
            InputStream is = zipfile.getInputStream(sheet1);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String rName = parser.getName();
                    // city_row stays 1 until the header row has ended, so the header's cells find
                    // temp_city null and applyCell ignores them; every later row gets a fresh
                    // CityInfo2.
                    if (rName.equalsIgnoreCase("row")) {
                        city_c = 0;
                        if (city_row != 1) {
                            temp_city = new CityInfo2();
                            city_c = 0;
                        }
                    } else if (rName.equalsIgnoreCase("c")) {
                        // Any cell that carries a t attribute is read as a shared string index;
                        // cells without one hold their value inline.
                        city_r = parser.getAttributeValue(null, "t");
                        if (city_row != 0) {
                            header_cells += 1;
                        }
                        isText = (city_r != null);

                    } else if (rName.equalsIgnoreCase("v")) {
                        // city_c counts value elements, not spreadsheet columns, so a row whose
                        // empty cells have no v shifts its later values to lower positions.
                        city_c += 1;
                        content = parser.nextText();
                        if (content != null) {
                            if (isText) {
                                // Example: a text cell whose v is "12" yields
                                // sharedStrings.get(12). old_content only gathers the row's text
                                // for the log line.
                                old_content += sharedStrings.get(Integer.parseInt(content)) + "  ";
                                String text = sharedStrings.get(Integer.parseInt(content));
                                applyCell(temp_city, city_c, text);
                            } else {
                                old_content += content + "  ";
                                // cityId, cityNameEn ,cityNameCn ,provinceNameEn ,
                                // provinceNameCn
                                applyCell(temp_city, city_c, content);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String rrName = parser.getName();
                    if (rrName.equalsIgnoreCase("row")) {
                        // content holds the last value read and is not cleared between rows. Once
                        // any value has been seen, every later row end counts, including rows with
                        // no cells, which add a CityInfo2 with null fields. The first counted end
                        // only clears the header flag.
                        if (content != null) {
                            Log.i("parser", "city:" + old_content);
                            old_content = "";
                            if (city_row == 1) {
                                city_row = 0;
                            } else {
                                rowCity.add(temp_city);
                            }
                        }
                    }
                    break;
                }
                parserEvent = parser.next();
            }

            Log.i("parser", "end:");
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rowCity;
    }

    /**
     * Copies one cell into the field for its position and ignores a null city, which is the header
     * row. For positions 3 and 7 it also derives the traditional form with the converter, so the
     * simplified and traditional names stay paired. Values at any other position reach default and
     * are dropped.
     */
    public static void applyCell(CityInfo2 city, int column, String value) throws IOException {
        if (city == null)
            return;

        switch (column) {
        case (COL_CITY_ID):
            city.setCityId(value);
            break;
        case (COL_CITY_EN):
            city.setCityNameEn(value);
            break;
        case (COL_CITY_CN):
            city.setCityNameCn(value);
            TextConverter converter = TextConverter.getInstance();
            city.setCityNameTw(converter.convert(value));
            break;
        case (COL_PROVINCE_EN):
            city.setProvinceNameEn(value);
            break;
        case (COL_PROVINCE_CN):
            city.setProvinceNameCn(value);
            TextConverter converter2 = TextConverter.getInstance();
            city.setProvinceNameTw(converter2.convert(value));
            default:
                break;
        }
    }

    /**
     * Streams the areaid_v.xlsx asset to xlsxPath in 1 KB chunks and overwrites any existing file.
     * I/O errors are printed, not thrown, and both streams are closed in finally even after a
     * failure.
     */
    public static void copyAssetToFile(Context context, String xlsxPath) {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = context.getAssets().open("areaid_v.xlsx");
            int size = 0;
            byte[] buffer = new byte[1024];
            bos = new BufferedOutputStream(new FileOutputStream(xlsxPath));
            while ((size = is.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
                bos.flush();
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(bos);
            IoUtils.close(is);
        }
    }

    /**
     * True for a null or empty name and for a fixed set of grouping names: the country as a whole,
     * the municipality and special-region groups, the world, and quarters of Europe, Asia and
     * Africa. parseCityXml does not use any of these as a province.
     */
    public boolean isExcludedRegion(String temp_province_temp) {
        return temp_province_temp == null
                || temp_province_temp.length() <= 0
                || temp_province_temp.equals("中国")
                || temp_province_temp.equals("直辖市")
                || temp_province_temp.equals("全球")
                || temp_province_temp.equals("特别行政区")
                || temp_province_temp.equals("欧洲西部")
                || temp_province_temp.equals("欧洲南部")
                || temp_province_temp.equals("欧洲东部")
                || temp_province_temp.equals("欧洲中部")
                || temp_province_temp.equals("亚洲西部")
                || temp_province_temp.equals("亚洲南部")
                || temp_province_temp.equals("亚洲东部")
                || temp_province_temp.equals("亚洲中部")
                || temp_province_temp.equals("非洲西部")
                || temp_province_temp.equals("非洲南部")
                || temp_province_temp.equals("非洲东部")
                || temp_province_temp.equals("非洲中部");
    }

    /**
     * Opens a writable database through CityDbHelper and inserts each city into weathercity inside
     * one transaction. The rows are committed together because setTransactionSuccessful is reached
     * before endTransaction. A failed insert is reported by db.insert's return value, which is
     * ignored, so the loop goes on. The method returns -100 whatever the list size, and an empty
     * list commits an empty transaction.
     */
    public int saveCities(List<CityInfo2> cityList, Context context) {
        CityDbHelper helper = new CityDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        Log.i("city", "addCitys:" + cityList.size());
        int addSize = cityList.size();
        for (int i = 0; i < addSize; i++) {
            CityInfo2 city = cityList.get(i);
            ContentValues values = new ContentValues();
            values.put("city_id", city.getCityId());
            values.put("city_name_tw", city.getCityNameTw());
            values.put("city_name_en", city.getCityNameEn());
            values.put("province_name_tw", city.getProvinceNameTw());
            values.put("province_name_en", city.getProvinceNameEn());
            values.put("city_name_cn", city.getCityNameCn());
            values.put("province_name_cn", city.getProvinceNameCn());
            db.insert("weathercity", null, values);
            Log.i("city", "i:" + i + "____:" + city.getCityNameCn() + "__" + city.getProvinceNameCn());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return -100;
    }

    /**
     * Starts a new thread that parses the raw XML resource rawId and saves the result; the caller
     * gets no result or completion signal. The fresh instance exists only as receiver for
     * parseCityXml and saveCities.
     */
    public static void importRawCitiesAsync(final int rawId, final Context context) {
        final CityInfo2 city = new CityInfo2();
        Thread thread = new Thread(new RawCityLoader(city, context, rawId));
        thread.start();
    }

    /**
     * Same as the raw import, but the thread reads the xlsx asset through XlsxCityLoader.
     */
    public static void importXlsxCitiesAsync(final Context context) {
        final CityInfo2 city = new CityInfo2();
        Thread thread = new Thread(new XlsxCityLoader(context, city));
        thread.start();
    }
}
