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

	public static InputStream decompressStream(InputStream is, CompressionType type) {
		InputStream fis = is;

		if (type != null && type != CompressionType.NONE) {
			switch (type) {
			case GZIP:
				try {
					fis = new GZIPInputStream(is);
				} catch (Exception e) {
					e.printStackTrace();
					fis = null;
				}
				break;
			case DEFLATE:
				fis = new InflaterInputStream(is);
				break;
			default:
				fis = null;
				break;
			}
		}

		return fis;
	}

	public static OutputStream compressStream(OutputStream os, CompressionType type) {
		OutputStream fos = os;

		if (type != null && type != CompressionType.NONE) {
			switch (type) {
			case GZIP:
				try {
					fos = new GZIPOutputStream(os);
				} catch (Exception e) {
					e.printStackTrace();
					fos = null;
				}
				break;
			case DEFLATE:
				fos = new DeflaterOutputStream(os);
				break;
			default:
				fos = null;
				break;
			}
		}

		return fos;
	}

	public static boolean finishStream(OutputStream fos) {
		boolean ret = true;

		if (fos != null) {
			if (fos instanceof GZIPOutputStream) {
				try {
					((GZIPOutputStream) fos).finish();
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}
			} else if (fos instanceof DeflaterOutputStream) {
				try {
					((DeflaterOutputStream) fos).finish();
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
			if (length == 0) {
				compressed = new byte[0];
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
				OutputStream os = compressStream(baos, type);

				if (os != null) {
					try {
						os.write(bytes, offset, length);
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
