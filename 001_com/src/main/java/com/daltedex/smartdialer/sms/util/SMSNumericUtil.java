package com.daltedex.smartdialer.sms.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SMSNumericUtil {
    public static double dotProduct(List<Double> a, List<Double> b) {
        double sum = 0.0;
        for (int n = 0; n < b.size(); n++) {
            sum += b.get(n) * a.get(n);
        }
        return sum;
    }

    public static double dotProduct(List<Double> a, Map<Integer, Double> b) {
        double sum = 0.0;
        for (Map.Entry<Integer, Double> vector : b.entrySet()) {
            double value = vector.getValue();
            int index = vector.getKey();

            sum += value * a.get(index);
        }
        return sum;
    }

    public static int getMaxProb(List<Double> a) {
        Double max = a.get(0);
        int maxIndex = 0;
        for (int i = 1; i < a.size(); i++) {
            if (a.get(i) == null)
                continue;
            if (max == null) {
                max = a.get(i);
                maxIndex = i;
            } else {
                if (a.get(i) >= max) {
                    max = a.get(i);
                    maxIndex = i;
                }
            }
        }

        return maxIndex;
    }

    public static List<Double> getProb(List<Integer> wordIndex, List<List<Double>> b) {
        Double temp;
        List<Double> ret = new ArrayList<Double>();
        for (List<Double> doubles : b) {
            temp = null;
            for (Integer index : wordIndex) {
                if (index <= doubles.size() - 1 && index >= 0) {
                    if (temp == null) {
                        temp = doubles.get(index);
                    } else {
                        temp = temp + doubles.get(index);
                    }
                }
            }
            ret.add(temp);
        }
        return ret;
    }

    public static List<Double> getProp(Map<Integer, Double> messageVector, List<List<Double>> catVectors) {
        List<Double> props = new ArrayList<Double>();

        for (List<Double> doubles : catVectors) {
            props.add(dotProduct(doubles, messageVector));
        }

        return props;
    }
}
