// Stand-in for the AndBase framework (outside code not served by any registry): app storage folders.
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

	/** An existing image folder: external app storage when available, else the cache folder. */
	public static String getImageDownloadDir(Context context) {
		File dir = context.getExternalFilesDir("image");
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			dir = new File(context.getCacheDir(), "image");
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
