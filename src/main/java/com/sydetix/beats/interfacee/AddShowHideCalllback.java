/*
 * Callback with a single no-argument hook, named for add show-hide.
 */
package com.sydetix.beats.interfacee;

public interface AddShowHideCalllback {
	public void onAddShowHide();
}
