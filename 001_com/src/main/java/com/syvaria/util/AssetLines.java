/*
 * Streams text lines from a list of paths and splits a line into arguments. The public read
 * methods wrap paths in an AssetLineIterable, and each of its iterators is a LineIterator. A
 * LineIterator opens paths in order through openReader, skips any that cannot be opened, and keeps
 * one line read ahead. It closes each reader once that reader runs dry. In first-only mode it
 * yields the lines of the first path that opens and then stops.
 */
package com.syvaria.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public class AssetLines {
	private static final Pattern WHITESPACE = Pattern.compile("\\s+");

	private static Iterable<String> openLines(Context context,
			boolean firstOnly, String... names) {
		return new AssetLineIterable(context, names, firstOnly);
	}

	public static Iterable<String> readLines(Context context, String... filePaths) {
		return openLines(context, false, filePaths);
	}

	public static Iterable<String> readFirstLine(Context context,
			String filePath) {
		return openLines(context, true, filePath);
	}

	public static Iterable<String> readFirstLines(Context context,
			String... filePaths) {
		return openLines(context, true, filePaths);
	}

	/**
	 * Returns null for a null or empty path, or when FileUtils2 gives no stream, and the iterator
	 * then skips that path. The reader decodes with the platform default charset.
	 */
	private static BufferedReader openReader(Context context, String filePath) {
		if (filePath != null && filePath.length() != 0) {
			InputStream in = FileUtils2.openInputStream(context, filePath);
			if (in != null) {
				return new BufferedReader(new InputStreamReader(in));
			}
		}

		return null;
	}

	private static void closeQuietly(BufferedReader reader) {
		ObjectUtils.closeQuietly(reader);
	}

	/**
	 * Any read error is reported as null, which the iterator treats as the end of that file.
	 */
	private static String readLineQuietly(BufferedReader reader) {
		try {
			return reader.readLine();
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Splits the content into whitespace-separated arguments. Single or double
	 * quotes group an argument, and a leading '#' ends the parsing.
	 */
	public static List<String> parseArgs(String content) {
		// Returns null when the input is null or empty, and also when it holds only blanks or a
		// comment. For example, a "b c" #x gives [a, b c]. A '#' or a quote counts only at the
		// start of a token, so a#b stays one argument.
		if (!(content == null || content.length() == 0)) {
			String current = content;
			List<String> args = null;

			while (true) {
				current = current.trim();

				if (current.length() == 0) {
					break;
				}

				String argument = null;
				char separator = current.charAt(0);
				if (separator == '#') {
					break;
				}
				// The closing quote need not be followed by a blank, so "a"b gives a and then b.
				// An unclosed quote takes the rest of the input.
				if (separator == '\'' || separator == '"') {
					int end = current.indexOf(separator, 1);
					if (end != -1) {
						argument = current.substring(1, end);
						end++;
						current = current.substring(end);
					} else {
						argument = current.substring(1);
						current = "";
					}
				} else {
					String[] arr = WHITESPACE.split(current, 2);
					if (arr == null || arr.length == 0) {
						break;
					}

					argument = arr[0];
					current = (arr.length < 2) ? "" : arr[1];
				}

				if (args == null) {
					args = new ArrayList<String>();
				}

				args.add(argument);
			}

			return args;
		}

		return null;
	}

	static class LineIterator implements Iterator<String> {
		private BufferedReader reader;
		/**
		 * The read-ahead line. Null means iteration has ended, so hasNext only checks it.
		 */
		private String current;
		final boolean firstOnly;
		private int index;
		final String[] names;
		final Context context;

		public LineIterator(boolean firstOnly, String[] names, Context context) {
			this.firstOnly = firstOnly;
			this.names = names;
			this.context = context;
			index = 0;
			reader = null;
			current = null;
			advance();
		}

		/**
		 * Reads the next line from the open reader first. If that reader is exhausted and
		 * first-only mode is on, it stops. Otherwise it tries the remaining paths from index,
		 * closing any file that yields no line.
		 */
		private void advance() {
			current = null;
			if (reader != null) {
				current = readLineQuietly(reader);
				if (current != null) {
					return;
				}
				closeQuietly(reader);
				reader = null;
				if (firstOnly) {
					return;
				}
			}
			while (index < names.length) {
				reader = openReader(context, names[(index++)]);
				if (reader != null) {
					current = readLineQuietly(reader);
					if (current != null) {
						break;
					}
					closeQuietly(reader);
					reader = null;
					if (firstOnly) {
						break;
					}
				}
			}
		}

		public String nextLine() {
			if (current == null) {
				throw new NoSuchElementException();
			}
			String line = current;
			advance();
			return line;
		}

		/**
		 * Releases a reader that is still open when iteration is abandoned before the end.
		 */
		@Override
		public void finalize() throws Throwable {
			if (reader != null) {
				closeQuietly(reader);
			}
		}

		@Override
		public boolean hasNext() {
			return current != null;
		}

		@Override
		public String next() {
			return nextLine();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
