/*
 * Listener that receives a JSON array and the clicked position in it.
 */
package com.sydetix.beats.interfacee;

import org.json.JSONArray;

public interface OnItemClickListener {
	  public abstract void onItemClick(JSONArray parent,int position);
}
