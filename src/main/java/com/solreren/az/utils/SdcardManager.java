/*
 * Decides whether external storage can be used. The app or its caller must hold the write-storage
 * permission, the storage must be mounted for read and write, and at least 10 MB must be free. The
 * checks run in that order and stop at the first failure.
 */
package com.solreren.az.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.solreren.az.base.SolrerenApplication;

import java.io.File;

public class SdcardManager {
	
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	/** read and write sd card / have enough free sd card space */
	public static Boolean isSDCardUsable(){
		Context context = SolrerenApplication.getApplication();
		return hasExternalStoragePermission(context) && isSDCardReadyReadWrite() && isSDCardHasEnoughFreeSpace();
	}

	private static Boolean hasExternalStoragePermission(Context context){
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		if (perm == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	private static Boolean isSDCardReadyReadWrite() {
		String sdCardState = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means mounted for both reading and writing; a read-only mount reports
		// another state and fails here.
		if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			return true;
		}
		return false;
	}

	private static Boolean isSDCardHasEnoughFreeSpace() {
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir == null){
			return false;
		}
		// Free bytes are divided by 1024 twice and truncated to whole megabytes. For example,
		// 10,485,759 bytes gives 9 MB and fails, while 10,485,760 gives exactly 10 and passes.
		Long freeSpace = sdDir.getFreeSpace() / 1024 / 1024;
		L.v("SDCardManager isSDCardHasEnoughFreeSpace = " + freeSpace + " MB");
		if (freeSpace >= 10L) {
			return true;
		}
		return false;
	}
}
