/*
 * Copies, reads and writes streams through a fixed-size buffer, and closes streams without
 * throwing. The copy, read and write methods turn any exception into an IOException that carries
 * only the message. Their finally blocks call the quiet close methods. Those print close failures
 * instead of throwing them, so closing never hides the result or the first error.
 */
package com.jalvator.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO 관련 유틸 클래스
 */
public class IoUtil {

	/**
	 * The number of bytes moved by each read call in copy and read.
	 */
	private final static int DATA_BUFFER_SIZE = 4096;

	/**
	 * InputStream Close
	 * 
	 * @param is
	 */
	public static void close(InputStream is) {
		// A null stream is ignored, and a failure to close is printed but not thrown.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OutpuStream Close
	 * 
	 * @param os
	 */
	public static void close(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * InputStream 과 OutputStream copy
	 * 
	 * @param is
	 * @param os
	 * @throws IOException
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		// Delegates with close set to true, so the caller loses both streams after the call.
		copy(is, os, true);
	}

	/**
	 * InputStream 과 OutputStream copy
	 * 
	 * @param is
	 * @param os
	 * @param close
	 * @throws IOException
	 */
	public static void copy(InputStream is, OutputStream os, boolean close) throws IOException {
		try {
			byte[] data = new byte[DATA_BUFFER_SIZE];
			// The loop stops at end of stream (-1). For a 10000-byte input the reads return 4096,
			// 4096, 1808 and then -1.
			for (int len = is.read(data); len > 0; len = is.read(data)) {
				os.write(data, 0, len);
				os.flush();
			}
			os.flush();
		} catch (Exception e) {
			// The original exception is not kept as the cause, so only its message survives.
			throw new IOException(e.getMessage());
		} finally {
			// With close set to false, both streams stay open for the caller to keep using or to
			// close.
			if (close) {
				IoUtil.close(is);
				IoUtil.close(os);
			}
		}
	}

	/**
	 * InputStream 을 바이트 배열로 반환
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			byte[] data = new byte[DATA_BUFFER_SIZE];
			// Bytes build up in memory, so the whole stream must fit in a byte array.
			for (int len = is.read(data); len > 0; len = is.read(data)) {
				out.write(data, 0, len);
				out.flush();
			}
			out.flush();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
			// The input stream is always closed here, even though the caller opened it.
			IoUtil.close(is);
			IoUtil.close(out);
		}
	}

	/**
	 * OutputStream 으로 바이트 배열 쓰기 후 OutputStream close
	 * 
	 * @param data
	 * @param os
	 * @throws IOException
	 */
	public static void write(byte[] data, OutputStream os) throws IOException {
		try {
			os.write(data, 0, data.length);
			os.flush();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
			// The stream is closed even on success, so it cannot be written to after this call.
			IoUtil.close(os);
		}
	}

}
