/*
 * Helpers for directories and files on java.io.File: creating a path one level at a time,
 * recursive deletion, existence checks and writing a byte array to a file. I/O problems come back
 * as false or as a printed stack trace, not as exceptions.
 */
package xq.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 目录操作相关的工具类
 */
public class FileUtil {
	/*
	 * 创建目录，如果目录存在则直接返回真
	 */
	public static boolean createDir(String path) {
		// Builds the path one level at a time: "/a/b" splits into "", "a" and "b" and tries "/a",
		// then "/a/b". The result is that of the last mkdir attempted, or true when every level
		// already exists; a path without a slash creates nothing.
		String[] segments = path.split("/");
		String subPath = segments[0];
		boolean b = true;
		if (segments.length <= 0){
			return false;
		}
		for (int i = 1; i < segments.length; i++) {
			subPath = subPath + "/" + segments[i];//如：SABC---SABC/Scdf
			File file = new File(subPath);
			if (!file.exists()) {
				b = file.mkdir();//创建当前文件夹
			}
		}
		return b;
	}
	
	/**
	 * Depth first: children are deleted before their directory, and the first failure stops the
	 * walk, leaving the remaining entries in place.
	 */
	private static boolean deleteDir(File dir) { 
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) { 
					return false; 
				} 
			} 
		}
		return dir.delete(); 
	}
	
	/**
	 * 删除目录
	 * @param path 目录路径
	 * @return 如果删除成功则返回真，如果删除失败或所删除的目录不存在则返回假
	 */
	public static boolean deleteDirectory(String path) {
		try {
			File fd = new File(path);
			// A path that does not exist returns false without trying to delete anything.
			if (fd.exists()) {
				return deleteDir(fd);	
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 文件是否存在
	 */
	public static boolean fileIsExits(String path){
		return (new File(path)).exists();
	}
	
	/**
	 * 指定目录是否存在
	 */
	public static boolean isDirtory(String path){
		File file = new File(path);
		if(file.exists()){
			return file.isDirectory();
		}else{
			return false;	
		}
	}

	/**
	 * 写文件到指定的路径
	 * @param path 文件路径
	 * @param file 文件对象bytes
	 */
	public static void writeToFile(String path,Object file) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(new File(path));
			// file must be a byte[]; an existing file at path is overwritten.
			fos.write((byte[]) file);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
