/*
 * Empties a directory tree while keeping the top directory itself.
 */
package com.solrifen.wmci.utile;

import java.io.File;

/**
 * 缓存清理
 */
public class CacheUtile {

	/**
	 * 删除文件夹下的所有文件与子文件夹，文件夹本身保留
	 * 
	 * @param path 文件夹路径
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so the method
		// returns without doing anything.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Recursion happens first because File.delete only removes a directory once it is
				// empty; failed deletes are not reported.
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * 清除自定义的缓存目录
	 * 
	 * @param path 缓存目录
	 */
	public static void cleanCustomCache(String path) {
		delAllFile(path);
	}
}
