package com.syvaria.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.List;

/**
 * Android file-system helpers that read, write, copy, rename, delete and hash files by path or
 * File. Most methods catch every exception and report failure as false, 0 or null. Writes and
 * copies first create missing parent directories through ensureParentDir. Directory copies recurse
 * through copyPath and use copyFile for each regular file, combining the results so that one
 * failure makes the whole copy false. Conversions between strings and bytes use the platform
 * default charset.
 */
public class FileUtil {
	public static boolean writeStringToFile(String data, String filePath, boolean append) {
		// Null data returns false without touching the file.
		return (data == null) ? false : writeBytesToFile(data.getBytes(), filePath, append);
	}

	/**
	 * Copies in 1 KB chunks and leaves inStream open for the caller to close. After a failure,
	 * partly written data stays in the file.
	 */
	public static boolean writeStreamToFile(InputStream inStream, String filePath, boolean appendNotOverwrite) {
		boolean success = false;

		if (inStream == null) {
			return success;
		}

		FileOutputStream outStream = null;

		try {
			File file = new File(filePath);
			FileUtil.ensureParentDir(file);
			outStream = new FileOutputStream(file, appendNotOverwrite);

			final int bufSize = 1024;
			byte[] buf = new byte[bufSize];
			int bytesCount;

			while ((bytesCount = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, bytesCount);
			}

			success = true;
		} catch (Exception e) {
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
		}

		return success;
	}

	public static boolean deleteFile(String filePath) {
		boolean deleted = false;

		try {
			File file = new File(filePath);

			// A missing file gives false, as does a failed delete. File.delete also fails on a
			// non-empty directory.
			if (file.exists()) {
				deleted = file.delete();
			}
		} catch (Exception e) {
		}

		return deleted;
	}

	public static boolean renameFile(String filePath, String newFilePath) {
		boolean renamed = false;

		try {
			File oldFile = new File(filePath);

			if (oldFile.exists()) {
				File newFile = new File(newFilePath);
				FileUtil.ensureParentDir(newFile);
				renamed = oldFile.renameTo(newFile);
			}
		} catch (Exception e) {
		}

		return renamed;
	}

	public static boolean copyPath(String srcPath, String dstPath, boolean overwrite) {
		boolean success = false;

		try {
			File srcFile = new File(srcPath);
			if (srcFile.exists()) {
				if (!srcFile.isDirectory()) {
					// A destination ending in "/" is treated as a directory: copying "a.txt" to
					// "/x/" targets "/x/a.txt". This applies only to non-directory sources.
					if (dstPath.endsWith("/")) {
						dstPath += srcFile.getName();
					}
				}

				File dstFile = new File(dstPath);

				if (srcFile.isFile()) {
					success = copyFile(srcFile, dstFile, overwrite);
				} else {
					FileUtil.ensureParentDir(dstFile);
					dstFile.mkdirs();

					// listFiles returns null for an unreadable directory. The resulting exception
					// is caught and the method returns false.
					File[] subFileArray = srcFile.listFiles();
					boolean allCopied = true;

					for (int i = 0; i < subFileArray.length; i++) {
						File subFile = subFileArray[i];
						String subFileSrcPath = srcPath + File.separator + subFile.getName();
						String subFileDstPath = dstPath + File.separator + subFile.getName();

						if (subFile.isFile()) {
							// With &=, the remaining children are still copied after a failure,
							// but the overall result stays false.
							allCopied &= copyFile(new File(subFileSrcPath), new File(subFileDstPath), overwrite);
						} else {
							allCopied &= copyPath(subFileSrcPath, subFileDstPath, overwrite);
						}
					}

					success = allCopied;
				}
			}
		} catch (Exception e) {
		}

		return success;
	}

	private static boolean copyFile(File srcFile, File dstFile, boolean overwrite) {
		boolean success = false;

		if (srcFile == null || dstFile == null) {
			return success;
		}
		// Without overwrite, an existing destination makes the copy return false. With overwrite,
		// the destination is deleted first.
		if (!overwrite && dstFile.exists()) {
			return success;
		}
		if (overwrite && dstFile.exists()) {
			dstFile.delete();
		}

		FileInputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			FileUtil.ensureParentDir(dstFile);

			inStream = new FileInputStream(srcFile);
			outStream = new FileOutputStream(dstFile);

			final int bufSize = 1024;
			byte[] buf = new byte[bufSize];
			int bytesCount;

			while ((bytesCount = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, bytesCount);
			}

			success = true;
		} catch (Exception e) {
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
			}
		}

		return success;
	}

	/**
	 * Removes every entry whose name does not contain one of the except strings, recursing into
	 * directories that are not excepted. A directory is then deleted only if it is left empty, so
	 * any kept file also keeps all its ancestors. Returns true whenever filePath is an existing
	 * directory, whatever the individual deletions did.
	 */
	public static boolean deleteFilesExcept(String filePath, List<String> except) {
		boolean success = false;

		try {
			File file = new File(filePath);

			if (file.exists() && file.isDirectory()) {
				File[] subFileArray = file.listFiles();

				for (int i = 0; i < subFileArray.length; i++) {
					File subFile = subFileArray[i];
					if (subFile != null && !containsAny(subFile.getName(), except)) {
						if (subFile.isFile()) {
							deleteFile(subFile.getPath());
						}
						else {
							deleteFilesExcept(subFile.getPath(), except);
						}
					}
				}

				if (childCount(file) == 0) {
					file.delete();
				}

				success = true;
			}
		} catch (Exception e) {
		}

		return success;
	}

	private static boolean containsAny(String str, List<String> searchStrs) {
		if (str == null || searchStrs == null) {
			return false;
		}

		for (String searchStr : searchStrs) {
			// Matches substrings, not whole names: "cache" in the list protects "mycache.db".
			if (str.contains(searchStr)) {
				return true;
			}
		}

		return false;
	}

	private static int childCount(File file) {
		int childCount = 0;

		try {
			String[] childStrings = file.list();

			// list() returns null for a non-directory or after an I/O error. That counts as 0
			// children, and the caller then tries the delete anyway.
			if (childStrings != null) {
				childCount = childStrings.length;
			}
		} catch (Exception e) {
		}

		return childCount;
	}

	public static long fileLastModified(File file) {
		long lastModifited = 0;

		try {
			// File.lastModified gives 0 for a missing file, the same as the catch fallback.
			lastModifited = file.lastModified();
		} catch (Exception e) {
		}

		return lastModifited;
	}

	public static long fileLastModifiedByPath(String filePath) {
		long lastModifited = 0;

		try {
			File file = new File(filePath);
			lastModifited = file.lastModified();
		} catch (Exception e) {
		}

		return lastModifited;
	}

	public static long fileLength(String filePath) {
		long length = 0;

		File file = new File(filePath);

		// A missing path gives 0.
		if (file.exists()) {
			length = file.length();
		}

		return length;
	}

	public static String fileName(String filePath) {
		File file = new File(filePath);

		return file.getName();
	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public static byte[] readFileBytes(File file) {
		byte[] bytes = null;

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			// The buffer is sized from available(), the number of bytes left in the file when it
			// is opened.
			bytes = new byte[fis.available()];
			fis.read(bytes);
		} catch (Exception e) {
			bytes = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

		return bytes;
	}

	public static byte[] readFileBytesByPath(String filePath) {
		byte[] bytes = null;

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filePath);
			bytes = new byte[fis.available()];
			fis.read(bytes);
		} catch (Exception e) {
			bytes = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

		return bytes;
	}

	public static String readFileString(String filePath) {
		byte[] bytes = readFileBytesByPath(filePath);
		return bytes == null ? null : new String(bytes);
	}

	public static boolean writeBytesToFile(byte[] data, String filePath, boolean append) {

		boolean success = false;
		FileOutputStream fos = null;

		if (data != null) {
			try {
				File file = new File(filePath);
				FileUtil.ensureParentDir(file);
				file.createNewFile();
				fos = new FileOutputStream(filePath, append);
				fos.write(data);
				success = true;
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return success;

	}

	/**
	 * Unlike writeStreamToFile, this always closes inStream. A read error or a null stream gives
	 * null, and any data read so far is dropped.
	 */
	public static byte[] readBytes(InputStream inStream) {
		byte[] bytes = null;

		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int bytesCount;
			while ((bytesCount = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, bytesCount);
			}
			bytes = outStream.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
			}
		}

		return bytes;
	}

	public static String readString(InputStream inStream) {
		byte[] bytes = readBytes(inStream);
		return bytes == null ? null : new String(bytes);
	}

	public static String fileMd5(File file) {
		String md5 = null;

		FileInputStream in = null;

		try {
			in = new FileInputStream(file);
			// Maps the whole file read-only and hashes the buffer directly. Signum 1 makes the
			// BigInteger unsigned, and "%032x" pads to 32 lowercase digits, so a digest starting
			// 0x00 0x1f becomes "001f…".
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			md5Digest.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5Digest.digest());
			md5 = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return md5;
	}

	/**
	 * A path with no parent has a null parent File. The exception is caught and printed, and the
	 * caller goes on to open the file anyway.
	 */
	private static void ensureParentDir(File file) {
		try {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				boolean flag = parentFile.mkdirs();
				Log.d("FileUtil", "createParentDir flag=" + flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
