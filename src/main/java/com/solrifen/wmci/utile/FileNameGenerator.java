/*
 * Contract for turning an image URI string into a file name.
 */
package com.solrifen.wmci.utile;

/**
 * 文件名称命名接口
 *
 *
 */
public interface FileNameGenerator {
	
	String generate(String imageUri);

}
