package com.syvaria.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
    private static final String RESOLVEARG_ROOT_CONTEXT = "context://";
    private static final String RESOLVEARG_SEPARATOR = "://";
    private static final String RESOLVEARG_PARAM_SEPARATOR = "-";
    /**
     * Chunk size, in bytes, for the copy, read and MD5 loops; character loops use their own
     * 512-char buffers.
     */
    private static final int BUFFER_SIZE = 1024;
    
    /**
     * Resolves the URI and removes what it points to, returning false for an unresolvable or
     * non-absolute path. For a directory, deleteRecursively removes the contents but the directory
     * itself is left in place.
     */
    public static boolean deleteFile(Context ctx, String uri) {
        boolean result = false;
        String path = null;
        try {
            path = resolveUri(ctx, uri);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        if(path != null && path.length() != 0) {
            if(path.startsWith("/")) {
                result = deleteRecursively(new File(path));
            }
        }
        return result;
    }
    
    /**
     * Copies until end of stream without flushing or closing either side, which stays with the
     * caller. Returns false if either stream is null or any read or write throws.
     */
    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        boolean result = false;
        if(inputStream != null && outputStream != null) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len = 0;
                // The loop ends only when read returns a negative count. A count of zero writes
                // nothing and reads again.
                while((len = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, len);
                }
                result = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * The target is opened only after the source opens, so a missing source never creates or
     * truncates the target. The target is opened in overwrite mode.
     */
    public static boolean copyFile(Context ctx, String fromUri, String toUri) {
        boolean result = false;
        InputStream fromStream = null;
        OutputStream toStream = null;
        try {
            fromStream = openInputStream(ctx, fromUri);
            if(fromStream != null) {
                toStream = openOutputStream(ctx, toUri, false);
                if(toStream != null) {
                    result = copyStream(fromStream, toStream);
                }
            }
        } finally {
            // Both streams are closed even when the copy fails, and a null stream is skipped.
            ObjectUtils.closeQuietly(toStream);
            ObjectUtils.closeQuietly(fromStream);
        }
        return result;
    }
    
    /**
     * Extracts every entry of the zip file under toDir and stops at the first failure. Returns
     * true only if all entries were written.
     */
    public static boolean unzip(Context ctx, String zipFile, String toDir) {
        boolean result = false;
        // Resolved outside the try block, so an invalid scheme throws IllegalArgumentException to
        // the caller instead of returning false.
        String zipFilePath = resolveUri(ctx, zipFile);
        if(zipFilePath != null && zipFilePath.length() != 0) {
            String toDirPath = resolveUri(ctx, toDir);
            if(toDirPath != null && toDirPath.length() != 0) {
                // A trailing slash is needed because the entry name is appended directly. For
                // example, "/x/out" plus "a.txt" must become "/x/out/a.txt", not "/x/outa.txt".
                if(!toDirPath.endsWith("/")) {
                    toDirPath += "/";
                }
                // Starts as true and is cleared by any failing step. An archive with no entries
                // therefore returns true.
                result = true;
                ZipFile zipFileObj = null;
                try {
                    zipFileObj = new ZipFile(zipFilePath);
                    Enumeration<? extends ZipEntry> entries = zipFileObj.entries();
                    while(entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        String targetFileName = toDirPath + entry.getName();
                        // Refuses entries whose canonical target leaves toDir. With toDir
                        // "/x/out/" and entry "../a", the target becomes "/x/a", which is outside,
                        // so extraction stops with false.
                        if(!isInsideDir(new File(toDirPath), new File(targetFileName))) {
                            result = false;
                            break;
                        }
                        // Directory entries are created only when missing. File entries get their
                        // parent folders from openOutputStream, so archives without explicit
                        // directory entries still extract.
                        if(entry.isDirectory()) {
                            File dir = new File(targetFileName);
                            if(!dir.isDirectory()) {
                                if(!dir.mkdirs()) {
                                    result = false;
                                    break;
                                }
                            }
                        } else {
                            InputStream inputStream = null;
                            OutputStream outputStream = null;
                            try {
                                inputStream = zipFileObj.getInputStream(entry);
                                if(inputStream != null) {
                                    outputStream = openOutputStream(ctx, targetFileName, false);
                                    if(outputStream != null) {
                                        if(!copyStream(inputStream, outputStream)) {
                                            result = false;
                                        }
                                    } else {
                                        result = false;
                                    }
                                } else {
                                    result = false;
                                }
                            } finally {
                                ObjectUtils.closeQuietly(inputStream);
                                ObjectUtils.closeQuietly(outputStream);
                            }
                            // Checked after the finally block so each entry's streams are closed
                            // before the loop exits.
                            if(!result) {
                                break;
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if(zipFileObj != null) {
                        try {
                            zipFileObj.close();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. Throws IOException if canonicalisation fails, which unzip treats as failure.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if(!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        // The separator is appended to dirPath so that "/x/out" does not accept "/x/outer/f" as a
        // prefix match. The second test accepts the target being the directory itself, for example
        // an entry that resolves to "/x/out".
        return targetPath.startsWith(dirPath) || (targetPath + File.separator).equals(dirPath);
    }
    
    /**
     * Depth-first: each child's contents are removed before the child directory. Returns false at
     * the first failed delete and leaves the remaining entries untouched. A missing non-directory
     * target counts as success.
     */
    private static boolean deleteRecursively(File target) {
        if(target.isDirectory()) {
            File[] files = target.listFiles();
            if(files != null) {
                for(File f : files) {
                    // The recursive call empties f if it is a directory, so the explicit delete is
                    // only needed for directories. Files are already deleted inside the recursion.
                    if(!deleteRecursively(f) || (f.isDirectory() && !f.delete())) {
                        return false;
                    }
                }
            }
        } else {
            if(target.exists()) {
                return target.delete();
            }
        }
        return true;
    }

    /**
     * Wraps openInputStream in a reader, using Charsets.DEFAULT_CHARSET when charset is null.
     * Returns null if the stream cannot be opened, and the caller must close the reader.
     */
    public static Reader openReader(Context ctx, String uri, Charset charset) {
        Reader result = null;
        InputStream inputStream = FileUtils2.openInputStream(ctx, uri);
        if(inputStream != null) {
            if(charset == null) {
                charset = Charsets.DEFAULT_CHARSET;
            }
            result = new InputStreamReader(inputStream, charset);
        }
        return result;
    }
    
    /**
     * Counterpart of openReader for writing. The append flag decides between appending and
     * truncating, and the caller must close the writer.
     */
    public static Writer openWriter(Context ctx, String uri, boolean append, Charset charset) {
        Writer result = null;
        OutputStream outputStream = openOutputStream(ctx, uri, append);
        if(outputStream != null) {
            if(charset == null) {
                charset = Charsets.DEFAULT_CHARSET;
            }
            result = new OutputStreamWriter(outputStream, charset);
        }
        return result;
    }
    
    public static String toFilePath(Context ctx, String uri) {
        return resolveUri(ctx, uri);
    }
    
    public static InputStream openInputStream(Context ctx, String uri) {
        InputStream result = null;
        try {
            // Asset URIs skip resolveUri because "asset" is not a known scheme there and would
            // throw IllegalArgumentException.
            String path = (uri != null && uri.startsWith("asset://")) ? uri : resolveUri(ctx, uri);
            if(path != null && path.length() != 0) {
                if(path.startsWith("/")) {
                    result = new FileInputStream(path);
                } else if(path.startsWith("asset://")) {
                    result = ctx.getAssets().open(path.substring("asset://".length()));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static byte[] readFileBytes(Context ctx, String uri) {
        byte[] result = null;
        InputStream inputStream = null;
        try {
            inputStream = openInputStream(ctx, uri);
            if(inputStream != null) {
                result = readBytes(inputStream);
            }
        } finally {
            ObjectUtils.closeQuietly(inputStream);
        }
        return result;
    }
    
    /**
     * Reads the stream to its end without closing it. Returns null if a read throws, so a partial
     * result is never returned.
     */
    public static byte[] readBytes(InputStream inputStream) {
        byte[] result = null;
        if(inputStream != null) {
            try {
                ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
                while(true) {
                    // A new buffer on each pass is safe because the ByteArrayOutputStream copies
                    // the bytes it is given.
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = inputStream.read(buffer);
                    if(len < 0) break;
                    bytesOutputStream.write(buffer, 0, len);
                }
                result = bytesOutputStream.toByteArray();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Decodes the whole file through openReader and always closes the reader. Returns null when
     * the file cannot be opened or a read fails.
     */
    public static String readText(Context ctx, String uri, Charset charset) {
        String result = null;
        Reader reader = null;
        try {
            reader = openReader(ctx, uri, charset);
            if(reader != null) {
                result = readAll(reader);
            }
        } finally {
            ObjectUtils.closeQuietly(reader);
        }
        return result;
    }
    
    /**
     * Reads all bytes first and decodes them in one step, so multi-byte characters are never split
     * across buffers.
     */
    public static String readString(InputStream inputStream, Charset charset) {
        String result = null;
        if(inputStream != null) {
            byte[] bytes = readBytes(inputStream);
            if(bytes != null) {
                // Empty input returns "" without looking up a charset. A null from readBytes
                // leaves the result null.
                if(bytes.length == 0) {
                    result = "";
                } else {
                    try {
                        if(charset == null) {
                            charset = Charsets.DEFAULT_CHARSET;
                        }
                        result = new String(bytes, charset.name());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Reads characters in 512-char chunks until end of stream and leaves the reader open. Returns
     * null if any read throws.
     */
    public static String readAll(Reader reader) {
        String result = null;
        if(reader != null) {
            try {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[512];
                while(true) {
                    int len = reader.read(buffer);
                    if(len < 0) break;
                    text.append(buffer, 0, len);
                }
                result = text.toString();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * A null array is passed as length 0. writeBytesRange then treats it as success, but the file
     * is still opened, so with append false it is truncated.
     */
    public static boolean writeBytes(Context ctx, String uri, byte[] bytes, boolean append) {
        return writeBytesRange(ctx, uri, bytes, 0, bytes != null ? bytes.length : 0, append);
    }
    
    /**
     * Opens the file through openOutputStream, so parent directories are created and only absolute
     * resolved paths work. Writes the range and closes the stream whether or not the write
     * succeeded.
     */
    public static boolean writeBytesRange(Context ctx, String uri, byte[] bytes, int from, int size, boolean append) {
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = openOutputStream(ctx, uri, append);
            if(outputStream != null) {
                result = writeBytesRange(outputStream, bytes, from, size);
            }
        } finally {
            ObjectUtils.closeQuietly(outputStream);
        }
        return result;
    }
    
    public static boolean writeText(Context ctx, String uri, String text, boolean append, Charset charset) {
        return writeTextRange(ctx, uri, text, 0, text != null ? text.length() : 0, append, charset);
    }
    
    public static boolean writeTextRange(Context ctx, String uri, String text, int from, int len, boolean append, Charset charset) {
        boolean result = false;
        Writer writer = null;
        try {
            writer = openWriter(ctx, uri, append, charset);
            if(writer != null) {
                result = writeTextRange(writer, text, from, len);
            }
        } finally {
            ObjectUtils.closeQuietly(writer);
        }
        return result;
    }
    
    public static boolean writeText(OutputStream outputStream, String text, Charset charset) {
        return writeText(outputStream, text, 0, text != null ? text.length() : 0, charset);
    }
    
    public static boolean writeBytes(OutputStream outputStream, byte[] bytes) {
        return writeBytesRange(outputStream, bytes, 0, bytes != null ? bytes.length : 0);
    }
    
    /**
     * Returns true without writing when bytes is null or len is 0. A range outside the array
     * surfaces as a caught exception and false.
     */
    public static boolean writeBytesRange(OutputStream outputStream, byte[] bytes, int from, int len) {
        boolean result = false;
        if(outputStream != null) {
            if(bytes == null || len == 0) {
                result = true;
            } else {
                try {
                    outputStream.write(bytes, from, len);
                    result = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * Encodes only the chars from..from+len. For example, text "hello" with from 1 and len 3
     * writes the bytes of "ell".
     */
    public static boolean writeText(OutputStream outputStream, String text, int from, int len, Charset charset) {
        boolean result = false;
        if(outputStream != null) {
            if(text == null || len == 0) {
                result = true;
            } else {
                try {
                    if(charset == null) {
                        charset = Charsets.DEFAULT_CHARSET;
                    }
                    // Substring is skipped when the range covers the whole string, avoiding a
                    // copy.
                    if(from != 0 || len != text.length()) {
                        text = text.substring(from, from + len);
                    }
                    result = FileUtils2.writeBytes(outputStream, text.getBytes(charset.name()));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    public static boolean writeText(Writer writer, String text) {
        return writeTextRange(writer, text, 0, text != null ? text.length() : 0);
    }
    
    /**
     * Writes the char range straight to the writer without flushing. A null writer gives false,
     * and a null text or zero len gives true.
     */
    public static boolean writeTextRange(Writer writer, String text, int from, int len) {
        boolean result = false;
        if(writer != null) {
            if(text == null || len == 0) {
                result = true;
            } else {
                try {
                    writer.write(text, from, len);
                    result = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * Character version of copyStream: it copies to end of input, leaves both sides open and does
     * not flush.
     */
    public static boolean copyChars(Reader reader, Writer writer) {
        boolean result = false;
        if(reader != null && writer != null) {
            try {
                char[] buffer = new char[512];
                while(true) {
                    int len = reader.read(buffer);
                    if(len < 0) break;
                    writer.write(buffer, 0, len);
                }
                result = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Only paths resolving to an absolute form are opened. Any other result, including an
     * unavailable external directory, yields null. The append flag picks between appending and
     * truncating.
     */
    public static OutputStream openOutputStream(Context ctx, String uri, boolean append) {
        OutputStream result = null;
        try {
            String path = resolveUri(ctx, uri);
            if(path != null && path.length() != 0) {
                if(path.startsWith("/")) {
                    File f = new File(path);
                    // Creates missing parent directories so that writes and unzip can target new
                    // folders. A mkdirs failure is ignored here and shows up as a
                    // FileNotFoundException, which is caught.
                    f.getParentFile().mkdirs();
                    result = new FileOutputStream(f, append);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Streams the whole file through MD5 in BUFFER_SIZE chunks and returns the raw digest bytes,
     * or null if the file cannot be opened or read.
     */
    public static byte[] digestMd5(Context ctx, String uri) {
        byte[] result = null;
        InputStream inputStream = null;
        try {
            inputStream = openInputStream(ctx, uri);
            if(inputStream != null) {
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while((len = inputStream.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    result = digest.digest();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            ObjectUtils.closeQuietly(inputStream);
        }
        return result;
    }
    
    /**
     * Reads an entire zip archive into memory as entry name to bytes. Directory entries map to
     * null. Returns null if the archive cannot be opened or any entry fails to read.
     */
    public static Map<String,byte[]> readZipEntries(Context ctx, String uri) {
        Map<String,byte[]> entries = null;
        InputStream inputStream = null;
        try {
            inputStream = FileUtils2.openInputStream(ctx, uri);
            if(inputStream != null) {
                try {
                    ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                    // Reassigning lets the finally block close the ZipInputStream wrapper, which
                    // also closes the underlying stream.
                    inputStream = zipInputStream;
                    Map<String,byte[]> zipEntries = new HashMap<String,byte[]>();
                    ZipEntry entry = null;
                    while((entry = zipInputStream.getNextEntry()) != null) {
                        if(entry.isDirectory()) {
                            zipEntries.put(entry.getName(), null);
                            continue;
                        }
                        // ZipInputStream reports end of stream at the end of the current entry, so
                        // readBytes returns only this entry's data.
                        byte[] bytes = readBytes(inputStream);
                        if(bytes == null) {
                            // One unreadable entry discards the whole map rather than returning a
                            // partial set.
                            zipEntries = null;
                            break;
                        }
                        zipEntries.put(entry.getName(), bytes);
                    }
                    entries = zipEntries;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            ObjectUtils.closeQuietly(inputStream);
        }
        return entries;
    }

	private static String resolveUri(Context ctx, String uri) throws IllegalArgumentException {
		String result = null;
		do {
			if(uri == null || uri.length() == 0) {
				result = uri;
				break;
			}
			if(uri.startsWith("/")) {
				result = uri;
				break;
			}
			int pos = uri.indexOf(RESOLVEARG_SEPARATOR);
			if(pos == -1) {
				//if input argument is not a valid UNIX path and don't have scheme,
				//consider the file path is under Android "files" folder
				result = resolveUri(ctx, RESOLVEARG_ROOT_CONTEXT+uri);
				break;
			}
			String scheme = uri.substring(0, pos);
			String filePath = uri.substring(pos + RESOLVEARG_SEPARATOR.length());
			if (scheme.contains(RESOLVEARG_PARAM_SEPARATOR)) {
				String[] paramStrings = scheme.split(RESOLVEARG_PARAM_SEPARATOR);
				scheme = paramStrings[0];
				String paramPath = "";
				for (int i = 1; i < paramStrings.length; i++) {
					if (paramStrings[i].equals("syvaria")) {
						paramPath += "syvaria/";
					}
					else if (paramStrings[i].equals(".syvaria")) {
						paramPath += ".syvaria/";
					}
					else if (paramStrings[i].equals("pkg")) {
						paramPath += ctx.getPackageName()
								+ File.separatorChar;
					}
					else if (paramStrings[i].equals("proc")) {
						// the main process (named like the package) adds no sub folder
						DeviceInfo.ProcessInfo pInfo = DeviceInfo.getProcessInfo(ctx);

						// A null process info or a process name equal to the package name,
						// ignoring case, adds nothing.
						if (pInfo != null
								&& !ObjectUtils.equalString(
										pInfo.processName,
										ctx.getPackageName(), true)) {
							paramPath += pInfo.processName
									+ File.separatorChar;
						}
					}
					else {
						throw new IllegalArgumentException(String.format(
								"invalid path sub: %s", uri));
					}
				}
				filePath = paramPath + filePath;
			}
			if(scheme.equals("file") || scheme.equals("@")) {
				result = filePath;
			} else if(scheme.equals("context")) {
				// Every directory-based scheme joins its base directory and the path with a single
				// separator, so a path that starts with "/" produces a double slash.
				result = ctx.getFilesDir().getAbsolutePath()+File.separatorChar+filePath;
			} else if(scheme.equals("extcontext")) {
				// External files and cache directories can be unavailable, for example when
				// storage is not mounted. The result then stays null instead of throwing.
				File externalDir = ctx.getExternalFilesDir(null);
				if(externalDir != null) {
					result = externalDir.getAbsolutePath()+File.separatorChar+filePath;
				}
			} else if(scheme.equals("cache")) {
				result = ctx.getCacheDir().getAbsolutePath()+File.separatorChar+filePath;
			} else if(scheme.equals("extcache")) {
				File externalDir = ctx.getExternalCacheDir();
				if(externalDir != null) {
					result = externalDir.getAbsolutePath()+File.separatorChar+filePath;
				}
			} else if(scheme.equals("sdcard")) {
				File externalDir = Environment.getExternalStorageDirectory();
				if(externalDir != null) {
					result = externalDir.getAbsolutePath()+File.separatorChar+filePath;
				}
			} else if(scheme.equals("data")) {
				result = Environment.getDataDirectory().getAbsolutePath()+File.separatorChar+filePath;
			} else if(scheme.equals("root")) {
				result = Environment.getRootDirectory().getAbsolutePath()+File.separatorChar+filePath;
			} else if(scheme.equals("etc")) {
				// "etc" and "system" use fixed absolute prefixes rather than asking Environment.
				result = "/system/etc/"+filePath;
			} else if(scheme.equals("system")) {
				result = "/system/"+filePath;
			} else {
				throw new IllegalArgumentException(String.format("invalid path scheme: %s", uri));
			}
		} while(false);
		return result;
	}
}
