/*
 * Contract for switching the main screen's tab and reading its update flag.
 */
package com.lorlania.ayuanofindianas.act.main;

public interface MainActInterface {
    void onTabSelected(int pos);
   boolean isUpdate();
}
