/*
 * Copies one file's bytes into another in 1 KB chunks and returns false instead of throwing on any
 * failure.
 */
package org.vv.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
	/**
	 * 复制文件，成功时返回true
	 */
	public static boolean copy(File fromFile, File toFile){
		 try(InputStream in = new FileInputStream(fromFile);
			 OutputStream out = new FileOutputStream(toFile)){
			 byte bt[] = new byte[1024];
			 int c;
			 while ((c = in.read(bt)) > 0) {
				 out.write(bt, 0, c); //将内容写到新文件当中
			 }
			 return true;
		 }catch(Exception ex){
			 return false;
		 }
	}
}
