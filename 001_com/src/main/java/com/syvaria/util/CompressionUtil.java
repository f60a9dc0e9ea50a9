/*
 * Wraps streams in GZIP or zlib (Deflate) compressors and decompressors chosen by CompressionType,
 * and uses them to compress or decompress byte ranges fully in memory. The byte-array helpers
 * build a stream with compressStream or decompressStream, then for output call finishStream before
 * reading the buffer so all deflated data and any trailer are written. Failures are printed and
 * reported as null instead of being thrown.
 */
package com.syvaria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionUtil {
	public enum CompressionType {
		NONE, GZIP, DEFLATE
	}

	private static final int BUFFER_SIZE = 1024;

	/**
	 * A null type or NONE returns the input stream itself. The GZIP constructor reads the gzip
	 * header at once, so a bad or empty header fails here and gives null. DEFLATE is wrapped
	 * lazily, so bad data shows up only when reading.
	 */
	public static InputStream decompressStream(InputStream is, CompressionType type) {
		InputStream decompressing = is;

		if (type != null && type != CompressionType.NONE) {
			switch (type) {
			case GZIP:
				try {
					decompressing = new GZIPInputStream(is);
				} catch (Exception e) {
					e.printStackTrace();
					decompressing = null;
				}
				break;
			case DEFLATE:
				decompressing = new InflaterInputStream(is);
				break;
			default:
				decompressing = null;
				break;
			}
		}

		return decompressing;
	}

	/**
	 * A null type or NONE returns the given stream unwrapped. GZIPOutputStream writes its header
	 * to the target as soon as it is built.
	 */
	public static OutputStream compressStream(OutputStream os, CompressionType type) {
		OutputStream compressing = os;

		if (type != null && type != CompressionType.NONE) {
			switch (type) {
			case GZIP:
				try {
					compressing = new GZIPOutputStream(os);
				} catch (Exception e) {
					e.printStackTrace();
					compressing = null;
				}
				break;
			case DEFLATE:
				compressing = new DeflaterOutputStream(os);
				break;
			default:
				compressing = null;
				break;
			}
		}

		return compressing;
	}

	/**
	 * GZIPOutputStream is a subclass of DeflaterOutputStream, so both branches call finish(). This
	 * writes the pending data and, for gzip, the trailer without closing the underlying stream. A
	 * null or plain stream returns true.
	 */
	public static boolean finishStream(OutputStream stream) {
		boolean ret = true;

		if (stream != null) {
			if (stream instanceof GZIPOutputStream) {
				try {
					((GZIPOutputStream) stream).finish();
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}
			} else if (stream instanceof DeflaterOutputStream) {
				try {
					((DeflaterOutputStream) stream).finish();
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}
			}
		}

		return ret;
	}

	public static byte[] compress(byte[] bytes, int offset, int length, CompressionType type) {
		byte[] compressed = null;

		if (bytes != null) {
			// Zero length returns an empty array with no compressed framing. decompress maps zero
			// length back to an empty array, so the round trip holds.
			if (length == 0) {
				compressed = new byte[0];
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
				// A null result here leaves compressed null, so the caller gets null.
				OutputStream os = compressStream(baos, type);

				if (os != null) {
					try {
						os.write(bytes, offset, length);
						// The deflater keeps data buffered until finish, so this must run before
						// toByteArray or the result would be cut short.
						finishStream(os);
						return baos.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ObjectUtils.closeQuietly(os);
					}
				}
			}
		}

		return compressed;
	}

	public static byte[] compress(byte[] bytes, CompressionType type) {
		return bytes == null ? null : compress(bytes, 0, bytes.length, type);
	}

	/**
	 * Decompresses the whole range into memory through FileUtils2.readBytes. The wrapping stream
	 * is closed afterwards in every case.
	 */
	public static byte[] decompress(byte[] bytes, int offset, int length, CompressionType type) {
		if (bytes != null) {
			if (length == 0) {
				return new byte[0];
			} else {
				InputStream is = decompressStream(new ByteArrayInputStream(bytes, offset, length), type);

				if (is != null) {
					try {
						return FileUtils2.readBytes(is);
					} finally {
						ObjectUtils.closeQuietly(is);
					}
				}
			}
		}

		return null;
	}

	public static byte[] decompress(byte[] bytes, CompressionType type) {
		return bytes == null ? null : decompress(bytes, 0, bytes.length, type);
	}

}
