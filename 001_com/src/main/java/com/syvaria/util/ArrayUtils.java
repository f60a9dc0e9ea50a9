/*
 * Reflection-based helpers that work on any array type, primitive or object, passed as Object:
 * search a range for an element, build a new array by repeating or joining arrays, and tile a
 * pattern array over a range. New arrays take the component type of the first argument.
 */
package com.syvaria.util;

import java.lang.reflect.Array;

public class ArrayUtils {
	public static <T> int indexOfRange(Object array, int start, int end, T find) {
		while (start < end) {
			Object item = Array.get(array, start);

			// The identity test lets a null find match a null slot; otherwise equals decides, so
			// boxed primitives from Array.get compare by value.
			if (find == item || find != null && item != null && item.equals(find)) {
				return start;
			}

			++start;
		}

		return -1;
	}

	public static <T> int indexOf(Object array, T find) {
		// A null array counts as empty and yields -1 without reaching Array.get.
		return indexOfRange(array, 0, array != null ? Array.getLength(array) : 0, find);
	}

	public static Object repeatArray(Object array, int times) {
		int perLength = Array.getLength(array);

		int length = perLength * times;

		// A negative times gives a negative product, which is clamped to zero, and the copy loop
		// then does not run.
		if (length < 0) {
			length = 0;
		}

		Object result = Array.newInstance(array.getClass().getComponentType(), length);

		for (int offset = 0; offset < times; ++offset) {
			System.arraycopy(array, 0, result, offset * perLength, perLength);
		}

		return result;
	}

	public static Object concat(Object array, Object...args) {
		int totalLength = Array.getLength(array);

		if (args != null) {
			for (Object arg : args) {
				if (arg != null) {
					totalLength += Array.getLength(arg);
				}
			}
		}

		Object result = Array.newInstance(array.getClass().getComponentType(), totalLength);

		int offset = 0;
		{
			int arrLength = Array.getLength(array);
			System.arraycopy(array, 0, result, offset, arrLength);

			offset += arrLength;
		}

		if (args != null) {
			for (Object arg : args) {
				if (arg != null) {
					int arrLength = Array.getLength(arg);
					System.arraycopy(arg, 0, result, offset, arrLength);

					offset += arrLength;
				}
			}
		}

		return result;
	}

	public static void fillRange(Object array, int start, int end, Object fill) {
		if (start >= end) {
			return;
		}

		int fillLength = Array.getLength(fill);

		if (fillLength <= 0) {
			return;
		}

		// The pattern repeats and the last copy is cut to fit: a 3-element fill over range 0..7
		// copies 3, 3, then 1 element.
		while (start < end) {
			int remain = end - start;
			int length = remain > fillLength ? fillLength : remain;

			System.arraycopy(fill, 0, array, start, length);

			start += length;
		}
	}

	public static void fillArray(Object array, Object fill) {
		fillRange(array, 0, Array.getLength(array), fill);
	}
}
