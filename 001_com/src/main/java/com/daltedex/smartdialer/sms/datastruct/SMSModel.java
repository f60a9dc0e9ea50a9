/*
 * Loads a model from the rows returned by SMSModelUtil.getModel into static fields: a key-to-index
 * map, a weight table, and maps of patterns, lists and tables. Each construction clears and
 * refills these statics, so all instances and the static getters see the latest load.
 */
package com.daltedex.smartdialer.sms.datastruct;

import com.daltedex.smartdialer.sms.util.SMSModelLoadException;
import com.daltedex.smartdialer.sms.util.SMSModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSModel {
  private static Map<String, Integer> keySet = new HashMap<String, Integer>();
  private static List<List<Double>> weightList = new ArrayList<List<Double>>();
  private static Map<String, String> patternMap = new HashMap<String, String>();
  private static Map<String, List<String>> listMap = new HashMap<String, List<String>>();
  private static Map<String, List<List<String>>> arrayMap = new HashMap<String, List<List<String>>>();

  private static SMSDefaultParameters defaultParameter = new SMSDefaultParameters();

  public SMSModel(SMSModelType modelType) throws SMSModelLoadException {
    keySet.clear();
    weightList.clear();
    patternMap.clear();
    listMap.clear();
    arrayMap.clear();
    try {
      List<List<String>> modelStr = SMSModelUtil.getModel(modelType);

      if (modelStr.size() < 1) {
        // 模型为空
        throw new SMSModelLoadException("load model failed");
      }

      // Row layout: the first cell holds a count n, row n+1 lists the keys, and key/value rows
      // start at row n+2; for n = 3, keys are in row 4.
      int keyLen = Integer.parseInt(modelStr.get(0).get(0));
      List<String> tmpKeyList = modelStr.get(keyLen + 1);

      for (int i = 0; i < tmpKeyList.size(); i++) {
        // Indices start at 1.
        keySet.put(tmpKeyList.get(i), i + 1);
      }

      weightList = SMSModelUtil.transModel(modelStr, keyLen + 1);

      for (int i = keyLen + 2; i < modelStr.size(); i++) {
        String key = modelStr.get(i).get(0);
        String strParameter = modelStr.get(i).get(1);
        // For [["a", "b"], ["c"]], the outer brackets are dropped and the rest is split on "], ".
        // Leftover brackets are removed and each part is split on ", ", giving rows [a, b] and
        // [c].
        if (strParameter.startsWith("[[")) {
          // 二维数组
          strParameter = strParameter.substring(1,
              strParameter.length() - 1);
          List<List<String>> twoDim = new ArrayList<List<String>>();
          for (String line : strParameter.split("], ")) {
            line = line.replace("[", "");
            line = line.replace("]", "");
            List<String> oneDim = new ArrayList<String>();
            String[] split = line.split(", ");
            for (String s : split) {
              // Any element containing a quote loses its first and last characters.
              if (s.contains("\"")) {
                s = s.substring(1, s.length() - 1);
              }
              oneDim.add(s);
            }
            twoDim.add(oneDim);
          }
          arrayMap.put(key, twoDim);
        } else if (strParameter.startsWith("[")) {
          // 一维数组
          strParameter = strParameter.substring(1,
              strParameter.length() - 1);
          List<String> oneDim = new ArrayList<String>();
          String[] split = strParameter.split(", ");
          for (String s : split) {
            if (s.contains("\"")) {
              s = s.substring(1, s.length() - 1);
            }
            oneDim.add(s);
          }
          listMap.put(key, oneDim);
        } else {
          // pattern
          patternMap.put(key, strParameter);
        }

      }
    } catch (NumberFormatException e) {
      // A NumberFormatException raised in the try, such as from a non-numeric count cell, becomes
      // SMSModelLoadException.
      throw new SMSModelLoadException("load model failed");
    }
  }

  public static Map<String, List<List<String>>> getArrayMap() {
    return arrayMap;
  }

  public static SMSDefaultParameters getDefaultParameter() {
    return defaultParameter;
  }

  public static Map<String, List<String>> getListMap() {
    return listMap;
  }

  public static Map<String, String> getPatternMap() {
    return patternMap;
  }

  public Map<String, Integer> getKeySet() {
    return keySet;
  }

  public List<List<Double>> getWeightList() {
    return weightList;
  }

}
