/*
 * Names a folder for an album under the DCIM folder of primary external storage; building the File
 * does not create the folder.
 */
package com.sydetix.beats.util;

import android.os.Environment;

import java.io.File;

public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	// Standard storage location for digital camera files
	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(
				Environment.getExternalStorageDirectory()
						+ CAMERA_DIR
						+ albumName
		);
	}

}
