/*
 * Holds one purchase record as shown in a list: goods id, price, image, title and period, the
 * winner's nickname and code, total and bought counts, and review, refund and time values.
 * Everything is a plain getter/setter pair, so fields that describe the same state are kept apart
 * and must be set together by the caller.
 */
package com.lorlania.ayuanofindianas.bean;

public class RecordBean_new {
	private long announceTime;// 揭晓时间,
	private String gid; // 商品ID
	/**
	 * The price and the two user count fields are Strings, so any arithmetic on them needs parsing
	 * first.
	 */
	private String gprice; // 云购单价
	private String image; // 图片
	private String period; // 期
	/**
	 * status is free text while status_code below is an int code; the two are separate fields, and
	 * neither setter updates the other.
	 */
	private String status; // 状态
	private String title; // 商品标题
	private String userNickName; // 昵称
	private String userWinCode; // 中奖号码
	private int totalTimes; // 商品总需次数
	private int buyTimes; // 用户购买次数
	private String userYgCount; // 用户账户灵券
	private String winYgCount; // 用户中奖数量

	/**
	 * An int flag, not a boolean; the bean itself gives its values no meaning.
	 */
	private int checkStatus; // 是否可以网点自提
	private long buy_time; // 购买时间
	private int is_refund;//是否允许退款
	/**
	 * Per this comment, in-progress covers 0, 1 and 2 and only 3 means done, so an in-progress
	 * test must accept all three, not just 0.
	 */
	private int status_code; // 0进行中(审核中) 1审核成功(进行中) 2审核失败(进行中) 3已完成
	
	public String getWinYgCount() {
		return winYgCount;
	}
	public void setWinYgCount(String winYgCount) {
		this.winYgCount = winYgCount;
	}
	public int getStatus_code() {
		return status_code;
	}
	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	public long getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(long buy_time) {
		this.buy_time = buy_time;
	}
	public int getIs_refund() {
		return is_refund;
	}
	public void setIs_refund(int is_refund) {
		this.is_refund = is_refund;
	}
	
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserWinCode() {
		return userWinCode;
	}
	public void setUserWinCode(String userWinCode) {
		this.userWinCode = userWinCode;
	}

	public long getAnnounceTime() {
		return announceTime;
	}

	public void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	public int getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(int buyTimes) {
		this.buyTimes = buyTimes;
	}

	public String getUserYgCount() {
		return userYgCount;
	}

	public void setUserYgCount(String userYgCount) {
		this.userYgCount = userYgCount;
	}


}
