/*
 * Lets fragments ask their host activity for its act and user id and switch its tab.
 */
package com.lorlania.ayuanofindianas.act.ext;

public interface ExtActInterface { 
	void onTabSelected(int position);
	
	String getAct() ;
	
	String getCurrentUserId();
}
