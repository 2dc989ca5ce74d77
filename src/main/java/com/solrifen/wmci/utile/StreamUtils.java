/*
 * Reads a whole stream into memory and decodes it with the given charset.
 */
package com.solrifen.wmci.utile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamUtils {

	/**
	 * 读取流的全部文本
	 * 
	 * @param in 输入流
	 * @param charset 字符集
	 * @param isClose 读完后是否关闭流
	 * @return 文本，读取出错时为 null
	 */
	public static String readStreamText(InputStream in, String charset, boolean isClose) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			// Copies in 4 KB chunks until read stops returning a positive count.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// An unknown charset throws UnsupportedEncodingException, an IOException, so it also
			// ends in the null return.
			return out.toString(charset);
		} catch (IOException e) {
			LogWmci.v("读取流出错：" + e.toString());
			return null;
		} finally {
			// Closing happens on success and on failure alike, and a failing close is ignored.
			if (isClose) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
