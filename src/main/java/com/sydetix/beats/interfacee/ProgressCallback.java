/*
 * Callback that reports upload progress as an int, then success or failure.
 */
package com.sydetix.beats.interfacee;

public interface ProgressCallback {
	public void onProgressCallbck(int progressCount);
	public void onUploadSuccessCallback();
	public void onUploadFailedCallback();
}
