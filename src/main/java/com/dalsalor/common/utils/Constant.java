package com.dalsalor.common.utils;

import android.os.Environment;

public class Constant {
	/** The app's download folder on external storage. */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
}
