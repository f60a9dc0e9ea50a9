package com.syvaria.util;

import java.nio.charset.Charset;

public class Charsets {
	public static final String GB2312_NAME = "GB2312";
	public static final String GBK_NAME = "GBK";
	public static final String GB18030_NAME = "GB18030";

	/**
	 * ISO Latin Alphabet No. 1, ISO-LATIN-1
	 */
	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

	/**
	 * Eight-bit UCS Transformation Format
	 */
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Sixteen-bit UCS Transformation Format, byte order identified by an
	 * optional byte-order mark
	 */
	public static final Charset UTF_16 = Charset.forName("UTF-16");

	/**
	 * Sixteen-bit UCS Transformation Format, little-endian byte order
	 */
	public static final Charset UTF_16LE = Charset.forName("UTF-16LE");

	/**
	 * Sixteen-bit UCS Transformation Format, big-endian byte order
	 */
	public static final Charset UTF_16BE = Charset.forName("UTF-16BE");

	/**
	 * The default charset - <code>UTF-8</code>
	 */
	public static final Charset DEFAULT_CHARSET = UTF_8;
	public static final Charset DEFAULT_CHARSET_ALT = UTF_8;

}
