/*
 * Binary-search helpers for lists that callers must keep sorted by the same ordering, natural or
 * comparator-based. They find the bounds of a run of equal elements, an insertion point and an
 * upper bound, and they do a stable merge of two sorted lists. Each search builds on
 * Collections.binarySearch, which returns -(insertion point) - 1 when the value is absent, so a
 * negative result is turned back into that insertion point.
 */
package com.syvaria.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 已排序列表的一些方法补充<br>  
 * (注意：本工具类不检查列表是否已经排过序) 
 */
public class SortedLists {

	/**
	 * 返回[first, last)范围，其中的所有元素都相同
	 */
	public static <T extends Comparable<T>> Pair<Integer, Integer> equalRange(
			List<T> list, T val) {

		if (null == list || list.isEmpty()) {
			return Pair.create(0, 0);
		}

		// binarySearch may land on any member of a run of equal elements, so the run is widened
		// both ways. For [1,2,2,2,3] and 2, a hit at index 2 gives last 4 and first 1, so the
		// result is (1,4).
		int index = Collections.binarySearch(list, val);
		if (index < 0) {
			// An absent value gives an empty range at the insertion point; for example, -3 becomes
			// (2,2).
			return Pair.create(-index - 1, -index - 1);
		}

		Iterator<T> it = list.listIterator(index + 1);
		int last = index + 1;
		while (it.hasNext() && it.next().compareTo(val) == 0) {
			last++;
		}

		int first = index;
		while (first > 0 && list.get(first - 1).compareTo(val) == 0) {
			first--;
		}

		return Pair.create(first, last);
	}

	/**
	 * 返回[first, last)范围，其中的所有元素都相同，由comparator决定大小关系
	 */
	public static <T> Pair<Integer, Integer> equalRangeBy(List<T> list, T val,
			Comparator<? super T> cmp) {
		if (null == list || list.isEmpty()) {
			return Pair.create(0, 0);
		}

		// Same widening as equalRange, but equality means cmp returns 0.
		int index = Collections.binarySearch(list, val, cmp);
		if (index < 0) {
			return Pair.create(-index - 1, -index - 1);
		}

		Iterator<T> it = list.listIterator(index + 1);
		int last = index + 1;
		while (it.hasNext() && cmp.compare(it.next(), val) == 0) {
			last++;
		}
		int first = index;
		while (first > 0 && cmp.compare(list.get(first - 1), val) == 0) {
			first--;
		}
		return Pair.create(first, last);
	}

	/**
	 * 归并
	 */
	public static <T> List<T> merge(List<T> c1, List<T> c2,
			Comparator<? super T> cmp) {
		// Null lists count as empty. On ties the element from c1 goes first (<= for c1, strict <
		// for c2), so the merge is stable: [1,3] and [2,3] give 1, 2, 3 from c1, then 3 from c2.
		// When an iterator runs out, its element is set to null, but the counters i and j end the
		// loops before that null is compared.
		int len1 = c1 != null ? c1.size() : 0;
		int len2 = c2 != null ? c2.size() : 0;
		List<T> ret = new ArrayList<T>(len1 + len2);
		if (0 == len1 || 0 == len2) {
			if (0 != len1) {
				ret.addAll(c1);
			}

			if (0 != len2) {
				ret.addAll(c2);
			}
			return ret;
		}

		Iterator<T> it1 = c1.iterator();
		Iterator<T> it2 = c2.iterator();
		int i = 0, j = 0;
		T e1 = it1.next();
		T e2 = it2.next();

		for (;;) {
			while (i < len1 && cmp.compare(e1, e2) <= 0) {
				ret.add(e1);
				++i;
				if (it1.hasNext()) {
					e1 = it1.next();
				} else {
					e1 = null;
				}
			}
			if (i >= len1) {
				break;
			}
			while (j < len2 && cmp.compare(e2, e1) < 0) {
				ret.add(e2);
				++j;
				if (it2.hasNext()) {
					e2 = it2.next();
				} else {
					e2 = null;
				}
			}
			if (j >= len2) {
				break;
			}
		}
		// Whichever list still has elements is copied in bulk from its current position.
		if (i < len1) {
			ret.addAll(c1.subList(i, len1));
		}
		if (j < len2) {
			ret.addAll(c2.subList(j, len2));
		}
		return ret;
	}

	/**
	 * 如果找到相等的元素，返回其中一个的下标；如果找不到，返回一个新的下标indexNew，使<br/>
	 * 当在indexNew处插入时，能保证列表的顺序不变。<br/>
	 */
	public static <T extends Comparable<T>> int insertionIndex(List<T> list,
			T num) {
		int ret = 0;
		if (null == list || list.isEmpty()) {
			return ret;
		}
		// On a hit this returns the index of some equal element, not necessarily the first of the
		// run.
		int index = Collections.binarySearch(list, num);
		if (index < 0) {
			ret = -index - 1;
		} else {
			ret = index;
		}
		return ret;
	}

	/**
	 * 同{@link #insertionIndex(List, Comparable)} ，由comparator决定大小关系
	 */
	public static <T> int insertionIndexBy(List<T> list, T num,
			Comparator<? super T> cmp) {
		int ret = 0;
		if (null == list || list.isEmpty()) {
			return ret;
		}
		int index = Collections.binarySearch(list, num, cmp);
		if (index < 0) {
			ret = -index - 1;
		} else {
			ret = index;
		}
		return ret;
	}

	/**
	 * 返回第一个比val大的元素的下标<br/>
	 * 具体寻址过程：找不到时返回插入点，找到时再往后遍历那些与val相等的元素，返回最后一个之后的下标
	 */
	public static <T extends Comparable<T>> int upperBound(List<T> list, T val) {

		int ret = 0;
		if (null == list || list.isEmpty()) {
			return ret;
		}

		// For [1,2,2,3] and 2 the result is 3; for an absent 4 it is the insertion point 4.
		int index = Collections.binarySearch(list, val);
		if (index < 0) {
			return -index - 1;
		}

		Iterator<T> it = list.listIterator(index + 1);
		int last = index + 1;
		while (it.hasNext() && it.next().compareTo(val) == 0) {
			last++;
		}

		ret = last;

		return ret;
	}

	/**
	 * 返回第一个比val大的元素的下标<br/>
	 * 具体寻址过程：找不到时返回插入点，找到时再往后遍历那些与val相等的元素，返回最后一个之后的下标<br/>
	 * <p/>
	 * PS.和 upperBound(List<T> list, T val)的不同点仅仅是让用户指定比较器
	 */
	public static <T> int upperBoundBy(List<T> list, T val,
			Comparator<? super T> cmp) {

		int ret = 0;
		if (null == list || list.isEmpty()) {
			return ret;
		}

		int index = Collections.binarySearch(list, val, cmp);
		if (index < 0) {
			return -index - 1;
		}

		Iterator<T> it = list.listIterator(index + 1);
		int last = index + 1;
		while (it.hasNext() && cmp.compare(it.next(), val) == 0) {
			last++;
		}

		ret = last;

		return ret;
	}

}
