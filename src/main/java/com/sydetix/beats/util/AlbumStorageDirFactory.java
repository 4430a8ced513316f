package com.sydetix.beats.util;

import java.io.File;

/**
 * Where pictures taken for the profile are stored, per platform version.
 */
public abstract class AlbumStorageDirFactory {

	public abstract File getAlbumStorageDir(String albumName);

}
