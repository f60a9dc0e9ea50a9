/*
 * Loads a gzip-compressed table of number ranges into memory at construction and answers lookups
 * from it. loadFile reads the file named PhoneNumberAttrEx from mDataFilePath. When no such file
 * exists and the ENABLE_ASSETS preference is set, it reads the asset of that name instead, and it
 * groups the lines by prefix in map. getPhoneAttributeEx splits a 14-character number into a
 * seven-character prefix and a four-digit suffix. It then returns the text of the first range
 * under that prefix that contains the suffix.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class PhoneNumberAttrEx {

	public static final String PHONENUMBERATTREX = "PhoneNumberAttrEx";
	public Context mContext;
	public String mDataFilePath;

	public class Range {
		public int start;
		public int end;
		public String value;

		public Range(int start, int end, String value) {
			this.start = start;
			this.end = end;
			this.value = value;
		}
	}

	/**
	 * The key is the seven-character prefix; each list keeps its ranges in file order, which
	 * decides which one wins when ranges overlap.
	 */
	public HashMap<String, List<Range>> map;

	public PhoneNumberAttrEx(Context context, String datafilePath) {
		this.mContext = context;
		this.mDataFilePath = datafilePath;
		map = new HashMap<String, List<Range>>();
		loadFile();
	}
	

	public String getPhoneAttributeEx(String phoneNumber) {
		String rtn = null;
		// Only numbers of exactly 14 characters are looked up; any other length, or an empty
		// table, yields null. Example: "+8612345670042" gives prefix 1234567 and suffix 0042,
		// parsed as 42.
		if (!map.isEmpty() && phoneNumber.length() == 14) {
			String prefixString = phoneNumber.substring(3, 10);
			String suffixString = phoneNumber.substring(10, 14);
			if(TLog.DBG) TLog.e("dev", "prefix:"+prefixString+" suffix:"+suffixString);
			if (map.containsKey(prefixString)) {
				List<Range> rangeList = map.get(prefixString);
				// A non-numeric suffix makes parseInt throw NumberFormatException out of this
				// method.
				int suffix = Integer.parseInt(suffixString);
				for (Range range : rangeList) {
					// Both bounds are inclusive.
					if (suffix <= range.end && suffix >= range.start) {
						return range.value;
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * Appends to map, so a second call after the constructor adds every range again. Returns false
	 * when no source is found or reading fails.
	 */
	public boolean loadFile() {
		boolean result = true;
		InputStream filterStream = null;
		try {
			File file = new File(mDataFilePath, PHONENUMBERATTREX);
			if (file.exists()) {
				filterStream = new FileInputStream(file);
			}

			if (filterStream == null && PrefUtil.getKeyBoolean("ENABLE_ASSETS")) {
				filterStream = mContext.getAssets().open(
						PHONENUMBERATTREX);
			}

			if (filterStream == null) {
				result = false;
				if (TLog.DBG)
					TLog.e("dev", "loadFilter " + result);
				return result;
			}

			// The whole source must be gzip data; a failure here goes to the IOException handler
			// while filterStream still holds the raw stream, so that stream is still closed.
			filterStream = new GZIPInputStream(filterStream);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(filterStream));
			String currentline;
			while ((currentline = reader.readLine()) != null) {
				// Only lines with exactly four space-separated fields are kept, so the value
				// cannot contain a space and uses '*' in its place. A start or end that does not
				// parse throws NumberFormatException, which these handlers do not catch.
				String[] parts = currentline.split(" ");
				if (parts.length == 4) {
					String prefix = parts[0];
					String start = parts[1];
					String end = parts[2];
					String value = parts[3].replace("*", " "); // replace special
															// characters
					if (map.containsKey(prefix)) {
						map.get(prefix).add(
								new Range(Integer.parseInt(start), Integer
										.parseInt(end), value));
					} else {
						List<Range> list = new LinkedList<Range>();
						list.add(new Range(Integer.parseInt(start), Integer
								.parseInt(end), value));
						map.put(prefix, list);
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}finally{
			// Closing the outermost stream also closes the file or asset stream beneath it.
			if(filterStream != null){
				try {
					filterStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (TLog.DBG)
			TLog.e("dev", "loadFilter " + result);
		return result;
	}
}
