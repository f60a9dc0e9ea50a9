package com.daltedex.smartdialer.sms.util;

import java.util.ArrayList;
import java.util.List;

public class Calculator {

	/**
	 * sum(x,y) 用于计算两个向量的点乘
	 * 
	 * @param vec1
	 * @param vec2
	 * @return 点乘结果
	 */
	public static double dotProduct(List<Double> vec1, List<Double> vec2) {
		double sum = 0;
		// Loops over vec2's length, so vec1 must be at least that long; extra vec1 entries are
		// ignored and an empty vec2 gives 0.
		for (int i = 0; i < vec2.size(); i++) {
			sum += vec2.get(i) * vec1.get(i);
		}
		return sum;
	}

	/**
	 * max(x) 用于返回矩阵中概率最大的数值的index
	 * 
	 * @param probArray
	 *            概率向量
	 * @return 最大概率对应的index
	 */
	public static int getMaxProb(List<Double> probArray) {
		int maxIndex = 0;
		Double maxProb = probArray.get(0);
		for (int i = 1; i < probArray.size(); i++) {
			// ">=" lets ties go to the later index, e.g. [0.2, 0.5, 0.5] returns 2. An empty list
			// throws at get(0).
			if (probArray.get(i) >= maxProb) {
				maxProb = probArray.get(i);
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	/**
	 * 用于计算训练样本的属于各类别的概率
	 * 
	 * @param msg
	 *            训练样本的向量化表示
	 * @param weight
	 *            模型参数
	 * @return 训练样本每个类别概率
	 */
	public static List<Double> getProb(List<Double> msg, List<List<Double>> weight) {
		List<Double> prob = new ArrayList<Double>();

		for (List<Double> vec : weight) {
			// Row order is kept, so result index i is the score for weight row i.
			prob.add(Calculator.dotProduct(vec, msg));
		}

		return prob;
	}


}
