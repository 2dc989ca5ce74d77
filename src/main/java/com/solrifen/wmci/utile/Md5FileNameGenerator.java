/*
 * Names files by delegating each call to a new instance of the image loader's MD5 name generator.
 */
package com.solrifen.wmci.utile;

/**
 * 取MD5 为文件命名的实现
 */
public class Md5FileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(imageUri);
	}

}
