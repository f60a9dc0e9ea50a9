/*
 * Static helpers over java.io files: existence and size checks, directory creation, renames and
 * moves, streamed copies, recursive deletes that honour an exclusion list, whole-file and ranged
 * reads, byte and string writes that create missing parent directories, Java serialization save
 * and load, and in-place removal of byte ranges. The methods share no state except the buffer-size
 * constant, and many of them catch exceptions and report failure as false or null.
 * deleteWithExcludes hands off to deleteFileExcept or deleteDirectoryExcept, which recurses into
 * itself. copyDirectory moves files through renameFile(File, File) and recurses. The
 * three-argument writeBytes delegates to the ranged overload.
 */
package com.syvaria.gallery.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class FileUtils2 {

	/**
	 * Chunk size for the read/write loops in copyFile, removeByteRanges and readStreamToBytes, and
	 * the initial capacity of the ByteArrayOutputStream in readStreamToBytes.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * 文件是否存在, 并且不为空 (空文件和空目录的文件大小都为0)
	 * 
	 * @param f
	 * @return
	 */
	public static boolean isNonEmptyFile(File f) {
		// A directory fails isFile, so only a regular file holding at least one byte passes; a
		// null argument yields false rather than an exception.
		return f != null && f.exists() && f.isFile() && f.length() > 0;
	}

	/**
	 * 重命名指定文件.
	 * 
	 * @param srcFile
	 *            原文件
	 * @param destFile
	 *            目标文件
	 * @return true if and only if the rename succeeded; false otherwise
	 */
	public static boolean renameFile(File srcFile, File destFile) {
		return srcFile.renameTo(destFile);
	}

	/**
	 * 创建一个不存在的目录(只创建最后一级目录)。
	 * 
	 * @param psDir
	 *            完整路径
	 * @return 成功(存在)返回true,失败返回false 目录不存在时创建,否则忽略
	 */
	public static boolean createDirectory(String psDir) {
		try {
			boolean ret = false;
			File dir = new File(psDir);
			// exists() short-circuits, so any existing path counts as success, even a regular
			// file; mkdir builds only the last level, so a missing parent makes this return false.
			if (dir.exists() || dir.mkdir()) {
				ret = true;
			}
			return ret;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 将对象保存到文件.
	 * 
	 * @param pathFullName
	 *            完整路径
	 * @param object
	 *            待写对象
	 * @return 成功返回true 失败false
	 */
	public static boolean saveObject(String pathFullName, Serializable object) {
		FileOutputStream fos = null;
		try {
			boolean ret = false;
			// Opening the stream truncates an existing file, so a failed write can leave it empty
			// or partial.
			fos = new FileOutputStream(pathFullName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
			// Closing the object stream also closes fos; the finally block still closes fos on the
			// paths where the ObjectOutputStream constructor or writeObject throws.
			oos.close();
			ret = true;
			return ret;
		} catch (Exception e) {
			return false;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除指定目录下文件名以指定前缀开头的所有文件.
	 * 
	 * @param psDir
	 *            完整路径
	 * @param psPrefix
	 *            文件名前缀
	 * 
	 * @return 成功(含没找到)返回true,失败返回false
	 */
	public static boolean deleteFilesByPrefix(String psDir, String psPrefix) {
		try {
			boolean ret = false;
			// A null or empty directory leaves ret false, so the call reports failure.
			if (!TextUtils.isEmpty(psDir)) {
				if (!psDir.endsWith(File.separator)) {
					psDir += File.separator;
				}
				File dir = new File(psDir);
				if (dir.exists() && dir.isDirectory()) {
					File[] files = dir.listFiles();
					for (int i = 0; i < files.length; i++) {
						String fileName = files[i].getName();
						// The match is on the bare name; an empty prefix matches every entry, and
						// a matching subdirectory is removed only if it is already empty.
						if (fileName.startsWith(psPrefix)) {
							// Stops at the first failed delete; files removed earlier stay
							// deleted.
							if (!files[i].delete()) {
								return false;
							}
						}
					}
				} else {
					return false;
				}
				// 无论是否找到都删除成功
				ret = true;
			}
			return ret;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 对指定文件进行拷贝.
	 * 
	 * @param srFile
	 *            原文件路径名
	 * @param dtFile
	 *            新文件路径名
	 * @param replace
	 *            如果目标文件已存在是否先删除
	 * 
	 * @return 拷贝成功与否( 成功true, 失败false)
	 */
	public static boolean copyFile(String srFile, String dtFile, boolean replace) {
		InputStream in = null;
		OutputStream out = null;

		boolean ret = false;
		File src = new File(srFile);
		// 原文件不存在
		if (!src.exists() || !src.isFile()) {
			return ret;
		}

		File dt = new File(dtFile);
		// When replace is false the existing target is not deleted, and the FileOutputStream below
		// truncates it and overwrites it instead.
		if (dt.exists()) {
			// 不删除时直接覆盖写入
			if (replace) {
				File tmp = new File(dtFile);
				if (!tmp.delete()) {
					return ret;
				}
			}
		} else if (!dt.getParentFile().exists() && !dt.getParentFile().mkdirs()) {
			return ret;
		}

		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dt);

			byte[] buffer = new byte[BUFFER_SIZE];
			int read = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// ret turns true only after the whole stream has been copied; a failure while closing
			// is printed but leaves ret unchanged.
			ret = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (null != out)
					out.close();
				if (null != in)
					in.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 从指定文件中删除指定的字节区间
	 * 
	 * @param pathFullName
	 *            文件路径名, 以读写模式打开
	 * @param ranges
	 *            成对的偏移量, 各区间按连续的删除效果执行
	 * @return 成功true
	 */
	public static boolean removeByteRanges(String pathFullName, List<Long> ranges) {
		// 空表返回true
		if (null == ranges || ranges.isEmpty()) {
			return true;
		} else if (ranges.size() % 2 != 0) {
			return false;
		}

		RandomAccessFile raf = null;
		try {
			// 读写
			raf = new RandomAccessFile(pathFullName, "rw");
			// 返回字节数
			long fileLength = raf.length();
			// ranges holds start/end pairs in ascending order. The array is two slots longer than
			// the list, so toArray fills it in place and the two spare slots become a final pair
			// at fileLength; that pair makes the last iteration copy the tail after the last
			// removed range.
			Long[] store = ranges.toArray(new Long[ranges.size() + 2]);
			store[ranges.size() + 0] = fileLength;
			store[ranges.size() + 1] = fileLength;
			// dst
			long writePos = store[0];
			// 用于读写的缓存
			byte[] cache = new byte[BUFFER_SIZE];
			// Each step copies the kept span between the end of one removed range (i-1) and the
			// start of the next (i). Example: length 10 with ranges [2,4,6,7] gives store
			// [2,4,6,7,10,10]; [4,6) moves to 2, then [7,10) moves to 4, and writePos ends at 7.
			for (int i = 2; i < store.length; i += 2) {
				// src
				long ptr = Math.min(store[i - 1], fileLength);
				// src end
				long ptrEnd = Math.min(store[i], fileLength);
				while (ptr < ptrEnd) {
					int wantBytes = (int) (ptrEnd - ptr);
					// Each pass moves at most one buffer's worth.
					wantBytes = Math.min(wantBytes, cache.length);

					raf.seek(ptr);
					int bytesRead = raf.read(cache, 0, wantBytes);
					// EOF or a zero-byte read ends this span early.
					if (bytesRead == -1) {
						break;
					}
					// 已经读完
					else if (bytesRead == 0) {
						break;
					}

					ptr += bytesRead;

					raf.seek(writePos);
					raf.write(cache, 0, bytesRead);

					writePos += bytesRead;
				}
			}
			// 修改长度
			if (writePos < fileLength) {
				raf.setLength(writePos);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != raf) {
				try {
					raf.close();
					raf = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;

	}

	/**
	 * 删除文件或目录, 目录会被递归删除, 与deleteFilesByPrefix的区别在于 这里删除文件会递归目录,
	 * 而deleteFilesByPrefix只删除目录下的文件.
	 * 
	 * @param pszDir
	 * @param exclusive
	 *            例如当前要删除的目录/home/tmp ，但又不想删除/home/tmp下的a目录下的东西,
	 *            只需要将"/home/tmp/a"加入到ArrayList并传进来。 有多个不想删除的目录就多加几个，哪个再前面不重要
	 * @return 成功 true ,其它false<br>
	 *         文件或目录不存在返回false<br>
	 *         <br>
	 *         如果在 exclusive 里找到，则中断删除并返回false
	 */
	public static boolean deleteWithExcludes(String pszDir, List<String> exclusive) {
		File dir = new File(pszDir);
		// A missing path reports failure rather than treating the delete as done.
		if (!dir.exists()) {
			return false;
		}
		final boolean isFile = dir.isFile();
		if (isFile) {
			return deleteFileExcept(pszDir, exclusive);
		}
		// A pause of 0 means the recursive delete never sleeps between entries.
		return deleteDirectoryExcept(pszDir, exclusive, 0);
	}

	/**
	 * 重命名，目的文件的目录不存在会被递归创建，原文件必须存在
	 * 
	 * @param pathFullName
	 *            文件路径名,必须是绝对路径
	 * @param newPathFullName
	 *            新文件路径名.必须是绝对路径
	 * @return
	 */
	public static boolean renameFile(String pathFullName, String newPathFullName) {
		File src = new File(pathFullName);
		if (!src.exists()) {
			return false;
		}

		File dest = new File(newPathFullName);
		// Missing parent directories are created before the rename, and they remain even if the
		// rename then fails.
		if (!dest.getParentFile().exists()) {
			if (!dest.getParentFile().mkdirs()) {
				return false;
			}
		}

		// The target is rebuilt from its parent and name, which names the same path as dest.
		return src.renameTo(new File(dest.getParentFile(), dest.getName()));
	}

	/**
	 * 删除文件，除了特定的文件.
	 * 
	 * @param srcFile
	 *            原文件地址
	 * @param specString
	 *            不允许删除的文件路径列表
	 * @return true if and only if the file is successfully
	 *         deleted; false otherwise
	 */
	public static boolean deleteFileExcept(String srcFile, List<String> specString) {
		try {
			File sFile = new File(srcFile);
			if (sFile.exists()) {
				// A directory path is refused; only regular files are deleted here.
				if (!sFile.isFile()) {
					return false;
				} else {
					// 删除过程中遇到目的列表的文件则停止并返回
					if (specString != null) {
						for (String str : specString) {
							// The exclusion test compares exact absolute path strings, so a
							// differently spelled path that names the same file will not match.
							if (sFile.getAbsolutePath().equals(str)) {
								return false;
							}
						}
					}
					return sFile.delete();
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 以二进制形式读取一个文件到 byte[]
	 * 
	 * @param fullName
	 *            文件的完整路径名
	 * @return <br>
	 *         byte[] 读取成功(0 Byte的空文件不是失败哦)<br>
	 *         null 读取失败(可能不存在|打不开|创建输入流|读失败)
	 * 
	 */
	public static byte[] readAllBytes(String fullName) {
		byte[] buffer = null;
		if (fullName == null || fullName.length() == 0) {
			return null;
		}

		FileInputStream streamIn = null;
		try {
			// A missing file leaves streamIn null, so the method returns null.
			streamIn = new FileInputStream(fullName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			if (null != streamIn) {
				// For a FileInputStream, available() gives the remaining file size, which a single
				// read call fills; an empty file yields a zero-length array, not null.
				buffer = new byte[streamIn.available()];
				streamIn.read(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			try {
				if (null != streamIn) {
					streamIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

	/**
	 * 获取指定文件或完整路径名的父目录
	 * 
	 * @param strFilePath
	 *            指定文件或完整路径名
	 * @return 成功返回父目录<br>
	 *         失败返回null
	 */
	public static String getParentDirectory(String strFilePath) {
		if (strFilePath == null || strFilePath.length() == 0) {
			return null;
		}
		File f = new File(strFilePath);
		// Null is returned for a missing path or a directory, so only existing regular files give
		// a parent.
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		// getParent can still be null for a bare relative name with no directory part.
		return f.getParent();
	}

	/**
	 * 递归处理目录, 其中的文件通过重命名移动到目标目录
	 */
	public static boolean copyDirectory(String pszSourceDir, String pszTargetDir) {
		boolean ret = false;
		try {
			File targetDir = new File(pszTargetDir);
			// mkdirs returns false when the target already exists, so a move into an existing
			// directory fails without touching anything.
			if (targetDir.mkdirs()) {
				// If the source is not a directory, listFiles returns null and the loop throws;
				// the catch turns that into false, and the new target directory is left behind.
				File files[] = new File(pszSourceDir).listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) // 处理文件
					{
						File dest = new File(new File(pszTargetDir).getAbsolutePath() + File.separator + files[i].getName());
						// Files are moved by renaming, not copied, so the source directory is
						// emptied of files while its directories remain.
						if (!renameFile(files[i], dest)) {
							return false;
						}
					}
					if (files[i].isDirectory()) // 处理目录
					{
						// Child paths are joined with "/" rather than File.separator.
						String sourceDir = pszSourceDir + "/" + files[i].getName();
						String targetSubDir = pszTargetDir + "/" + files[i].getName();
						if (!copyDirectory(sourceDir, targetSubDir)) {
							return false;
						}
					}
				}
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 获取指定文件最后修改时间
	 * 
	 * @param fileName
	 *            文件路径名
	 * @return
	 */
	public static long getLastModified(String fileName) {

		long ret = 0;
		try {
			File file = new File(fileName);
			// File.lastModified returns 0 for a path that does not exist, which matches the
			// default.
			ret = file.lastModified(); // ms
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 获取指定文件完整路径名的文件名
	 * 
	 * @param strFilePath
	 *            指定文件完整路径名
	 * @return 成功返回文件名<br>
	 *         失败返回null
	 */
	public static String getFileName(String strFilePath) {
		if (strFilePath == null || strFilePath.length() == 0) {
			return null;
		}
		File f = new File(strFilePath);
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		return f.getName();
	}

	/**
	 * 获取指定文件完整路径名的文件长度
	 * 
	 * @param filePathName
	 * @return
	 */
	public static long getFileSize(String filePathName) {
		File f = new File(filePathName);
		if (!f.exists()) {
			// A missing path reports size 0, the same as an empty file.
			return 0;
		}
		return f.length();
	}

	/**
	 * 判断指定文件是否为空
	 * 
	 * @param pszName
	 * @return 空返回true or false
	 */
	public static boolean isEmptyFile(String pszName) {

		boolean ret = false;
		try {
			File file = new File(pszName);

			if (file.exists()) {
				if (file.length() <= 0) {
					ret = true;
				}
			} else {
				// A missing file counts as empty.
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 递归删除指定目录<br>
	 * 遇到 exclusive 中的路径则不删除并返回false
	 * 
	 * @param psDir
	 *            目录的完整路径名
	 * @param exclusive
	 *            不允许删除的路径列表
	 * @param millis
	 *            每2次删除操作之间的毫秒值，如果不需要请传入0
	 * @return <br>
	 *         false 失败<br>
	 *         true 成功
	 */
	public static boolean deleteDirectoryExcept(String psDir, List<String> exclusive, long millis) {
		boolean ret = false;
		if (!TextUtils.isEmpty(psDir)) {
			// File strips the trailing separator, so the absolute paths compared below have none,
			// and exclusion entries must be written without one.
			if (!psDir.endsWith(File.separator)) {
				psDir += File.separator;
			}
		} else {
			return ret;
		}

		File dir = new File(psDir);
		if (dir.exists() && dir.isDirectory()) {
			// 删除过程中遇到目的列表的文件则停止并返回
			if (exclusive != null) {
				for (String s : exclusive) {
					// The directory itself is excluded, so it is left untouched and false is
					// returned before any of its children are visited.
					if (dir.getAbsolutePath().equals(s)) {
						return false;
					}
				}
			}

			File[] files = dir.listFiles();
			boolean flag = true;
			for (int i = 0; i < files.length; i++) {
				// The pause falls between entries, never before the first.
				if (i != 0 && 0 != millis) {
					try {
						Thread.sleep(millis);
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				// flag keeps only the latest child's result; if an earlier child survived, the
				// directory is not empty and dir.delete below returns false anyway.
				if (files[i].isFile()) {
					flag = deleteFileExcept(files[i].getAbsolutePath(), exclusive);
				} else {
					flag = deleteDirectoryExcept(files[i].getAbsolutePath(), exclusive, millis);
				}
			}

			if (flag) {
				// 删除过程中遇到目的列表的文件则停止并返回
				if (exclusive != null) {
					for (String s : exclusive) {
						// An excluded path anywhere below this directory keeps the directory,
						// because its protected content is still inside.
						if (s.startsWith(dir.getAbsolutePath() + File.separator)) {
							return false;
						}
					}
				}
				ret = dir.delete();
			}
		}
		return ret;
	}

	/**
	 * 写指定数量字节到文件,append为false时若文件存在则覆盖 若父级目录不存在则递归创建
	 * 
	 * @param buf
	 *            buf
	 * @param start
	 *            从buf中第start个下标读取
	 * @param count
	 *            从buf中读取count个字节
	 * @param pathFullName
	 *            目的文件的完整路径名
	 * @param append
	 *            是否追加
	 * @return 成功返回true<br>
	 *         失败返回false
	 */
	public static boolean writeBytes(byte[] buf, int start, int count, String pathFullName, boolean append) {
		boolean result = false;
		// 目的文件目录
		File destFile = new File(pathFullName);
		if (!destFile.getParentFile().exists()) {
			if (!destFile.getParentFile().mkdirs()) {
				return result;
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pathFullName, append);
			// With count 0 nothing is written, but the file is still created or truncated unless
			// append is set.
			if (count > 0) {
				fos.write(buf, start, count);
			}
			result = true;
		} catch (Exception e) {
		} finally {
			try {
				if (null != fos)
					fos.close();
			} catch (IOException e) {
			}
			fos = null;
		}
		return result;
	}

	/**
	 * 写全部字节到文件,append为false时若文件存在则覆盖 若父级目录不存在则递归创建
	 * 
	 * @param buf
	 * @param pathFullName
	 *            目的文件的完整路径名
	 * @param append
	 *            是否追加
	 * @return 成功返回true<br>
	 *         失败返回false
	 */
	public static boolean writeBytes(byte[] buf, String pathFullName, boolean append) {
		// A null buffer becomes count 0, so the file is created or truncated and true is returned.
		return writeBytes(buf, 0, buf == null ? 0 : buf.length, pathFullName, append);
	}

	/**
	 * 读取输入流中所有的内容到byte[]
	 * 
	 * @param input
	 *            输入流
	 * @return 字节数组
	 */
	public static byte[] readStreamToBytes(InputStream input) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFER_SIZE);
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			int len = 0;
			// Reading stops at -1 or at a zero-length read; the stream is not closed here, and
			// after an IOException the bytes gathered so far are returned.
			while ((len = input.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * 指定文件指定位置上读取len个字节.
	 * 
	 * @param fn
	 * @param start
	 * @param len
	 * @return
	 */
	public static byte[] readBytesAt(String fn, long start, int len) {
		byte[] buf = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fn);
			// available() is taken as the file size. A start at or beyond it returns null.
			long validSize = fis.available();
			if (start >= validSize) {
				return null;
			}
			int toReadLen = len;
			// The request is clamped to the file end; for example, size 10, start 8 and len 5 read
			// 2 bytes.
			if (start + len > validSize) {
				toReadLen = (int) (validSize - start);
			}
			buf = new byte[toReadLen];
			fis.skip(start);
			fis.read(buf);
		} catch (Exception e) {
			buf = null;
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return buf;
	}

	public static boolean clearDirectory(String pszDir) {
		try {
			boolean ret = false;
			if (!TextUtils.isEmpty(pszDir)) {
				if (!pszDir.endsWith(File.separator)) {
					pszDir += File.separator;
				}
			} else {
				return ret;
			}

			File dir = new File(pszDir);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Only direct children are deleted, and a subdirectory that still has content
					// fails File.delete, which makes the whole call return false.
					if ((files[i] != null) && !files[i].delete()) {
						return false;
					}
				}
			} else {
				return ret;
			}
			// 无论是否找到都删除成功
			ret = true;
			return ret;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isInDirectory(String pszDirectory, String pszFilePath) {
		// Both paths are lowercased with the default locale, so the test ignores case.
		pszFilePath = pszFilePath.toLowerCase(Locale.getDefault());
		pszDirectory = pszDirectory.toLowerCase(Locale.getDefault());
		// The trailing separator stops a sibling that shares the prefix from matching; for
		// example, "/a/bc/x" is not inside "/a/b".
		if (!pszDirectory.endsWith(File.separator)) {
			pszDirectory += File.separator;
		}
		return pszFilePath.startsWith(pszDirectory);
	}

	public static boolean writeString(String source, String dest, boolean bAppend) {
		boolean ret = false;

		File destFile = new File(dest);
		// Missing parent directories are created first; failure to create them returns false
		// before any file is opened.
		if (!destFile.getParentFile().exists()) {
			if (!destFile.getParentFile().mkdirs()) {
				return ret;
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest, bAppend);
			byte[] cache = null;
			if (null != source) {
				// getBytes encodes with the platform default charset; a null source writes nothing
				// but still creates or truncates the file.
				cache = source.getBytes();
			}

			if (null != cache) {
				fos.write(cache);
			}

			ret = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}

		return ret;
	}

	/**
	 * 文件转换为二进制数组
	 * 
	 * @param filePath
	 *            文件路径
	 * @return byte[] 二进制数组
	 */
	public static byte[] readFileBytes(String filePath) {
		FileInputStream fis = null;
		byte[] data = null;
		try {
			// 文件输入流
			fis = new FileInputStream(filePath);
			// 定义二进制数组
			data = new byte[fis.available()];
			// 将文件内容写入字节
			fis.read(data);

		} catch (Exception ex) {
			data = null;
		} finally {
			try {
				if (null != fis) {
					fis.close();
					fis = null;
				}
			} catch (IOException e) {
			}
		}
		return data;
	}

	public static String readTextFile(String fullname) {
		FileInputStream f = null;
		// On any failure the result stays the empty string, so a missing file and an empty file
		// look the same to callers.
		String ret = "";
		try {
			f = new FileInputStream(fullname);
			// 将文件内容写入字节
			byte[] b = new byte[f.available()];
			f.read(b);
			// The bytes are decoded with the platform default charset.
			ret = new String(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != f) {
					f.close();
				}
			} catch (IOException e) {
			}
		}

		return ret;
	}

	/**
	 * 从文件读取序列化对象, 失败返回null
	 * 
	 * @param fileName
	 * @return
	 */
	public static Serializable loadObject(String fileName) {
		Serializable object = null;
		// 定义流对象
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			// 转换为 ObjectInputStream流对象,
			fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis);
			// 调用 readobject 方法读出对象
			object = (Serializable) ois.readObject();
		} catch (Exception e) {
			// The finally block still runs after this return, closing whichever stream was opened.
			return null;
		} finally {
			try {
				// Closing the ObjectInputStream also closes fis; fis is closed directly only when
				// the ObjectInputStream constructor failed, for example on a bad stream header.
				if (null != ois) {
					ois.close();
				} else if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return object;
	}
}
