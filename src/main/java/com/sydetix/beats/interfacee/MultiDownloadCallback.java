/*
 * Callback with a single no-argument hook for a multi download.
 */
package com.sydetix.beats.interfacee;

public interface MultiDownloadCallback {
	public void onMultiDownload();
}
