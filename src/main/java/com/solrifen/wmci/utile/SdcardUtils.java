/*
 * Utility methods for the app's local files: writing and reading text files, deriving cache file
 * names from URLs, extracting zip archives, copying files, and resolving per-school storage
 * folders. Most folder lookups pass through getCacheDirectoryByUrl, which uses external app
 * storage when it is mounted and write permission is granted, and internal files storage
 * otherwise, creating the folder on first use. The current school's folder is named after the
 * school id of the server bound in BindService, falling back to "temp". Manifest, data and
 * download locations are resolved inside these folders. All methods are static and share no
 * mutable state.
 */
package com.solrifen.wmci.utile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.entity.server.BindserverBig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdcardUtils {

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String MEDIA_MOUNTED = "mounted";
	
	/**
	 * 判断是否存在sd卡
	 * 
	 * @return
	 */
	public static boolean isExistSdCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * 保存字符串到文件中
	 * 
	 * @param path
	 * @param fileName
	 * @param value
	 * @return
	 */
	public  static  String saveStringToFile(String path, String fileName, String value) {
		File fpath = new File(path);
		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// fails with an IOException and null is returned.
		if(!fpath.exists()){
			fpath.mkdirs();
		}
		File outputImage = new File(fpath,fileName);
        try {
        	FileOutputStream stream = new FileOutputStream(outputImage);
			// No charset is given, so the text is encoded with the platform default charset.
			OutputStreamWriter writer = new OutputStreamWriter(stream);
			try {
				writer.write(value);
			} finally {
				// Closing the writer first flushes its buffered characters into the stream.
				writer.close();
				stream.close();
			}
		} catch (IOException e) {
			Log.d("error","save file  error " + e);
			// Callers get null instead of an exception when any write or close fails.
			return null;
		}
        return path + fileName;
    }
	/**
	 * 读取文件内容　结果为一次性完整读取字符串，慢慢用
	 * 
	 * @param path
	 * @return
	 */
	public  static  String readStringFromFile(String path){
		InputStream   in = null;
		try {  
	        in = new FileInputStream(path);  
	    } catch(FileNotFoundException e){  
	        // A missing or unopenable file yields null rather than an exception.
	        return null;  
	    }  
	    try {  
	        String body = StreamUtils.readStreamText(in, "utf-8", true);  
	        return body;
	    } finally {  
	    	// The stream is closed whether or not readStreamText throws, and close errors are
	    	// swallowed.
	    	try {  
		        in.close();  
		    } catch(IOException e){ }  
	    }  
	}
	
	
		/**
		 * 写入文件内容　
		 * 
		 * @param path
		 * @return
		 */
	public static void writeStringFromFile(String path,String filename,String content){
		
			
		// Works like saveStringToFile, but returns nothing and only logs IO failures.
		File myFilePath = new File(path);  
		myFilePath.mkdirs();
		
		 File outputImage = new File(myFilePath,filename);
	        try {
	        	FileOutputStream stream = new FileOutputStream(outputImage);
				OutputStreamWriter writer = new OutputStreamWriter(stream);
	        	
				try {
					writer.write(content);
				} finally {
					writer.close();
					stream.close();
				}
			} catch (IOException e) {
				Log.d("error","save file  error " + e);
			}
	}
	
	 /**
     * 根据文件生成 key name 生成规则为"md5"或者"hashcode"
     * @param url
     * @param cacheKeyName
     * @return
     */
    public static  String getKey(String url,String cacheKeyName){
    	 
    	FileNameGenerator fileNameGenerator = null;
    	
    	// The key "md5" selects Md5FileNameGenerator; a different key such as "hashcode" falls to
    	// HashCodeFileNameGenerator.
    	if("md5".endsWith(cacheKeyName)){
    		fileNameGenerator = new Md5FileNameGenerator();
    	}else{
    		fileNameGenerator = new HashCodeFileNameGenerator();
    	}
    	
        return fileNameGenerator.generate(url);
    }

    /**
     * 根据文件生成 key name 默认生成规则为"md5"
     * @param url
     * @return
     */
    public static  String getKey(String url){
    	return  getKey(url, "md5");
    }
    /**
     * 解压文件
     * @param zipFilePath 压缩文件路径
     * @param descDir 解压路径
     * @throws IOException
     */
    public static void unZipFiles(String zipFilePath ,String descDir) throws IOException{
    	File zipFile = new File(zipFilePath);
    	unZipFiles(zipFile,descDir);
    }
    /**
     * 解压文件
     * @param zipFile 压缩文件
     * @param descDir 解压路径
     * @throws IOException
     */
    public  static void unZipFiles(File zipFile ,String descDir) throws IOException{
    	File pathFile = new File(descDir);
    	if(!pathFile.exists()){
    		pathFile.mkdirs();
    	}
    	// The canonical form resolves ".." and links, so the containment check below compares real
    	// locations.
    	String basePath = pathFile.getCanonicalPath();
    	ZipFile zip = new ZipFile(zipFile);
    	String sameRootStr="";
    	
    	// The first pass finds a single top folder shared by every entry. For example, "pkg/a.txt"
    	// and "pkg/img/b.png" give "pkg". A root-level entry, or one under another folder, resets
    	// it to "" so nothing is stripped.
    	for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
    		ZipEntry entry = (ZipEntry)entries.nextElement();
    		 String zipEntryName = entry.getName();
    		if(zipEntryName.indexOf("/")<0){//根级说明没有文件夹 不考虑一个压缩文件不分开文件夹
    			sameRootStr="";
    			break;
    		}else if(sameRootStr==""){
    			sameRootStr =  zipEntryName.substring(0,zipEntryName.indexOf("/"));
    		}else if(!zipEntryName.startsWith(sameRootStr + "/")){
    			//如果解压的目录不完全相同不去除
    			sameRootStr="";
    			break;
    		}
    	}
    	
    	 for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
    		ZipEntry entry = (ZipEntry)entries.nextElement();
    		String zipEntryName = entry.getName();
    		// For example, "pkg/a.txt" becomes "/a.txt", and descDir is then joined to it directly
    		// with no separator added.
    		zipEntryName = zipEntryName.replaceFirst(sameRootStr, "");//去掉文件夹
    		
    		// Any '*' in the joined path is turned into '/'.
    		String outPath = (descDir + zipEntryName).replaceAll("\\*", "/");
    		String outCanonical = new File(outPath).getCanonicalPath();
    		// The entry is rejected unless its canonical target is descDir itself or lies inside
    		// it. A name such as "../x" therefore throws before anything is written for it.
    		if (!outCanonical.equals(basePath) && !outCanonical.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
    			// The archive is closed before throwing, but files already extracted stay on disk.
    			zip.close();
    			throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
    		}
    		InputStream in = zip.getInputStream(entry);
    		// 判断路径是否存在,不存在则创建文件路径
    		File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		// 判断文件全路径是否为文件夹,如果是则不需要解压
    		if (new File(outPath).isDirectory()) {
    			  in.close();
    			  continue;
    	    }

    	 //保存文件路径
    	 OutputStream out = new FileOutputStream(outPath);
    	
    	 byte[] buf1 = new byte[1024];
    	 int len;
    	 // Copies in 1 KB chunks until read returns no more bytes.
    	 while ((len = in.read(buf1)) > 0) {
    	 out.write(buf1, 0, len);
    	 }
    	 in.close();
    	 out.close();
    	 }
    	 zip.close();
    
    }
	
	
	
	
	/**
	 * @param context
	 * @return 获取app文件夹下根
	 */
	public static File getCacheDirectoryByUrl(Context context,String schoolID) {
	
		File urlCacheDir = null;
		// External storage is used only when both the mount check and the permission check pass.
		if (MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			urlCacheDir = context.getExternalFilesDir(schoolID);
		} else {
			File cachFile=context.getFilesDir();
			 urlCacheDir = new File(cachFile,schoolID);
		}
		LogWmci.v("该学校文件夹根目录："+urlCacheDir.getAbsolutePath());
		// The ".nomedia" marker is written only when the folder is newly created. Failing to
		// create it is logged but does not fail the call.
		if (!urlCacheDir.exists()) {
			if (!urlCacheDir.mkdirs()) {
				Log.w("wmci", "Unable to create external cache directory");
				// null is returned when the folder neither exists nor can be created.
				return null;
			}
			try {
				new File(urlCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.w("wmci", "Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return urlCacheDir;
	}
	/**
	 * @param context
	 * @return 获取app文件下的目标文件
	 */
	public static File getDirectoryByName(Context context,String name) {
		File urlCacheDir = null;
		// Same storage choice and creation steps as getCacheDirectoryByUrl, with a different log
		// message.
		if (MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			urlCacheDir = context.getExternalFilesDir(name);
		} else {
			File cachFile=context.getFilesDir();
			 urlCacheDir = new File(cachFile,name);
		}
		LogWmci.v("服务器根目录："+urlCacheDir.getAbsolutePath());
		if (!urlCacheDir.exists()) {
			if (!urlCacheDir.mkdirs()) {
				Log.w("wmci", "Unable to create external cache directory");
				return null;
			}
			try {
				new File(urlCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.w("wmci", "Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return urlCacheDir;
	}
	
	public static File getCurreCacheDirectory(Context context) {

		BindserverBig bindserverBig = BindService.getInstance(context).getBindserverBig();
		String serverurl=null;
		// Without a bound server or school id, the shared "temp" folder is used.
		if(bindserverBig==null||bindserverBig.getBindserver().getSchoolid()==null){
			serverurl = "temp";
		}else{
			serverurl = bindserverBig.getBindserver().getSchoolid();
		}
		File uf = getCacheDirectoryByUrl(context,serverurl);
		return uf;
	}
	public static File getDirectoryBySchoolID(Context context,String schoolID) {

		String serverurl=null;
		// A null or empty school id maps to "temp", matching getCurreCacheDirectory.
		if(schoolID==null||"".equals(schoolID)){
			serverurl = "temp";
		}else{
			serverurl =  schoolID;
		}
		File uf = getCacheDirectoryByUrl(context,serverurl);
		return uf;
	}
	public static File getMainifestFile(Context context){
		File uf =getCurreCacheDirectory(context);
		// Only the path is built; the manifest file itself is not created here.
		File mf = new File(uf, "MAINIFEST.json");
		return mf;
	}
	public static File getDownloadMainifestFile(Context context){
		// Download manifests live in their own "download_m" folder, separate from any school
		// folder.
		File uf =getCacheDirectoryByUrl(context,"download_m");
		File mf = new File(uf, "MAINIFEST.json");
		return mf;
	}
	/**
	 * 复制文件
	 * 
	 * @param src
	 * @param dst
	 * @return
	 */
	public static boolean copyFile(File src, File dst) {
		// Returns true only if opening both files and the transferTo calls throw nothing.
		// transferTo may move fewer bytes than asked, so it is repeated until all are copied.
		// dst is overwritten.
		boolean isok = false;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dst);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			for (long done = 0, size = inChannel.size(); done < size; ) {
				done += inChannel.transferTo(done, size - done, outChannel);
			}
			isok = true;
			LogWmci.v("==============复制文件成功：");
		} catch (IOException e) {
			LogWmci.d("=============复制文件出错："+e.toString());
		} finally {
			// Close failures are only logged and do not change the result already stored in isok.
			try {
				if (inStream != null) inStream.close();
				if (inChannel != null) inChannel.close();
				if (outStream != null) outStream.close();
				if (outChannel != null) outChannel.close();
			} catch (IOException e) {
				LogWmci.d("============复制文件出错："+e.toString());
			}
		}
		return isok;
	}
	
	public static File getMainifestFile(Context context,String schoolID){
		File uf =getCacheDirectoryByUrl(context,schoolID);
		File mf = new File(uf, "MAINIFEST.json");
		return mf;
	}
	public static File getDataFile(Context context,String modleName){
		File uf =getCurreCacheDirectory(context);
		// Only the part after the last '/' is kept. For example, "mods/data.json" becomes
		// "data.json"; a name with no '/' gives index -1 + 1 = 0 and stays whole.
		modleName=modleName.substring(modleName.lastIndexOf("/")+1);
		File mf = new File(uf,modleName);
		return mf;
	}
	
	
	private static File getCacheDirectoryByName(Context context,String modleName) {
		
		File uf =getCurreCacheDirectory(context);
		File cacheDir = new File(uf, modleName);
		// An existing folder is reused; null is returned only when it is missing and cannot be
		// created.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			Log.w("wmci", "Unable to create external cache directory" + modleName);
			return null;
		}
		return cacheDir;
	}
	
	public static File getDownloadFileDir(Context context){
		
		return  getCacheDirectoryByName(context,"download");
	}
	/**
	 * Checks whether program has appropriate permission
	 */
	private static boolean hasExternalStoragePermission(Context context) {
		// Checks the permission of the calling process or of this app itself.
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	} 
	
}
