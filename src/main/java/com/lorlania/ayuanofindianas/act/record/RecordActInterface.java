/*
 * Read-only access to a record screen's act, source, and current goods, user and stage ids.
 */
package com.lorlania.ayuanofindianas.act.record;

public interface RecordActInterface {
	public String getAct();
	public String getSource();
	public String getCurrentGoodsId();
	public String getCurrentUserId();
	public String getCurrentStageId();
}
