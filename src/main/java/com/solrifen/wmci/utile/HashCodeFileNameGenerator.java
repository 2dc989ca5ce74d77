/*
 * Names a file by the decimal String.hashCode of the URI, so equal URIs share a name and negative
 * hashes give names starting with '-'.
 */
package com.solrifen.wmci.utile;

/**
 * 取hashcode 为文件命名的实现
 *
 *
 */
public class HashCodeFileNameGenerator implements FileNameGenerator{
	
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}

}
