/*
 * Offers path- and File-based file operations: copying, recursive deletion, moving by rename, and
 * reading or writing whole files as byte arrays. The String overloads wrap their paths in File
 * objects and pass them to the File overloads. All stream work goes to IoUtil, which closes every
 * stream it is given, so none of these methods leaves a file handle open after a normal return.
 * Checks for existence are done by hand before delete and move, and these throw
 * FileNotFoundException.
 */
package com.jalvator.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 파일 유틸 클래스
 */
public class FileUtil {

	/**
	 * Copy srcFilePath to destFilePath
	 * 
	 * @param srcFilePath
	 * @param destFilePath
	 * @throws IOException
	 */
	public static void copy(String srcFilePath, String destFilePath) throws IOException {
		File src = new File(srcFilePath);
		File dest = new File(destFilePath);
		FileUtil.copy(src, dest);
	}

	/**
	 * Copy srcFile to destFile
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void copy(File srcFile, File destFile) throws IOException {
		// The source is opened before the destination, so a missing source throws before the
		// destination file is created or truncated.
		FileInputStream is = new FileInputStream(srcFile);
		FileOutputStream os;
		try {
			os = new FileOutputStream(destFile);
		} catch (IOException e) {
			IoUtil.close(is);
			throw e;
		}
		// The two-argument IoUtil.copy closes both streams when it finishes, whether it succeeds
		// or fails.
		IoUtil.copy(is, os);
	}

	/**
	 * Delete file or directory
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public static void delete(String filePath) throws IOException {
		File file = new File(filePath);
		FileUtil.delete(file);
	}

	/**
	 * Delete file or directory
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void delete(File file) throws IOException {
		// Only the top-level target is checked for existence; nested entries come from listFiles
		// and are assumed to exist.
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath() + " file not found.");
		}
		if (file.isDirectory()) {
			// listFiles returns null if the directory cannot be read, so the null check skips to
			// the final delete.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						if (!files[i].delete()) {
							throw new IOException(files[i].getPath() + " cannot delete.");
						}
					} else if (files[i].isDirectory()) {
						// Subdirectories are emptied depth-first before their own delete, because
						// a directory must be empty to be removed.
						FileUtil.delete(files[i]);
					}
				}
			}
		}
		// Runs for plain files and for directories, and only after the directory's contents have
		// been removed.
		if (!file.delete()) {
			throw new IOException(file.getPath() + " cannot delete.");
		}
	}

	/**
	 * srcFilePath 파일을 destFilePath 로 이동
	 * 
	 * @param srcFilePath
	 * @param destFilePath
	 * @throws IOException
	 */
	public static void move(String srcFilePath, String destFilePath) throws IOException {
		File srcFile = new File(srcFilePath);
		File destFile = new File(destFilePath);
		if (!srcFile.exists()) {
			throw new FileNotFoundException(srcFilePath + " file not found.");
		}
		// An existing destination is reported as FileNotFoundException even though the problem is
		// that it exists.
		if (destFile.exists()) {
			throw new FileNotFoundException(destFilePath + " Already exists.");
		}
		// Only a source that is not a plain file gets past this check, so in practice only
		// directories are moved.
		if (srcFile.isFile()) {
			throw new IOException(srcFilePath + " must directory.");
		}
		if (!srcFile.renameTo(destFile)) {
			throw new IOException(srcFilePath + " cannot move to " + destFilePath + ".");
		}
	}

	/**
	 * 로컬파일을 바이트 배열로 읽음
	 * 
	 * @param filePath
	 * @return byte array
	 * @throws IOException
	 */
	public static byte[] read(String filePath) throws IOException {
		// IoUtil.read closes the stream, so the file is released once the bytes are returned.
		return IoUtil.read(new FileInputStream(filePath));
	}

	/**
	 * 로컬파일에서 바이트 배열로 읽음
	 * 
	 * @param file
	 * @return byte array
	 * @throws IOException
	 */
	public static byte[] read(File file) throws IOException {
		return IoUtil.read(new FileInputStream(file));
	}

	/**
	 * 바이트 배열을 로컬파일로 작성
	 * 
	 * @param data
	 * @param filePath
	 * @throws IOException
	 */
	public static void write(byte[] data, String filePath) throws IOException {
		// FileOutputStream truncates an existing file, so the data replaces its contents;
		// IoUtil.write closes the stream.
		IoUtil.write(data, new FileOutputStream(filePath));
	}

	/**
	 * 바이트 배열을 로컬파일로 작성
	 * 
	 * @param data
	 * @param file
	 * @throws IOException
	 */
	public static void write(byte[] data, File file) throws IOException {
		IoUtil.write(data, new FileOutputStream(file));
	}
}
