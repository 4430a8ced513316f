package com.sydetix.beats.interfacee;

/**
 * Both outcomes use this one method, so implementers must check the flag.
 */
public interface KaraokeFileReadyCallback {
	/**
	 * Following method reports whether the karaoke file is ready to be played or not
	 * */
	public void isFileReadyToPlay(boolean ready);
}
