/*
 * Reports on external storage: whether it is mounted, where the app's cache folder on it is
 * (creating it if absent), and whether its free space exceeds a given byte count.
 */
package org.vv.business;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class SDCardHelper {
	/**
	 * 判断是否有SD卡
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * 得到缓存目录
	 */
	public static String getCacheDir() {
		File sdCardDir = Environment.getExternalStorageDirectory();
		
		// 创建文件目录
		File cacheDirFile = new File(sdCardDir + "/org.vv.cell.xz/");
		// The result of mkdirs is ignored, so the path is returned even if the folder could not be
		// made.
		if (!cacheDirFile.exists()) {// 如果文件不存在
			cacheDirFile.mkdirs();// 创建文件夹
		}
		return sdCardDir + "/org.vv.cell.xz/";
	}

	/**
	 * 判断SDCard剩余空间是否足够
	 */
	public static boolean isAvailableSpace(long size) {
		// Stays false when storage is not mounted.
		boolean flag = false;
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File pathFile = Environment.getExternalStorageDirectory();

			// Free bytes are available blocks times block size. For example, 1000 blocks of 4096
			// bytes give 4,096,000 bytes.
			StatFs statfs = new StatFs(pathFile.getPath());

			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();

			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();

			// 计算SDCard 剩余大小B
			long nSDFreeSize = nAvailaBlock * nBlocSize;

			Log.d("剩余空间","availableSpare = " + nSDFreeSize);
			// The comparison is strict, so free space exactly equal to size gives false.
			if (nSDFreeSize > size) {
				flag = true;
			}
		}
		return flag;
	}


}
