/*
 * Holds one record as a flat set of private fields, each reached through a plain getter and setter
 * pair that does no checking, conversion or computing. The fields cover the buying user, the goods
 * and their counts and prices, the announced winner, shipping numbers, share text and images,
 * totals, and several integer flags. No method reads one field in order to set another, so callers
 * must keep related values consistent themselves. The class is Serializable, and toString gives a
 * one-line text dump of most fields.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds data only: every setter stores its argument as given, so null strings, null lists and
 * negative numbers are all accepted and later returned unchanged.
 */
public class YgRecordBean implements Serializable {

    /**
     * The fixed serialVersionUID lets a stream written by one build of this class be read by
     * another after fields are added or removed, with missing fields taking their Java defaults.
     * Changing this number makes streams already stored unreadable.
     */
    private static final long serialVersionUID = 7618871507803523800L;

    /**
     * Identifiers are kept as String, not as numbers, so leading zeros or non-digit characters
     * survive unchanged.
     */
    private String id;               // 记录ID
    private String user_order_id;           // 订单ID
    /**
     * Free text: no set of allowed values is checked by the setter.
     */
    private String status;           // 记录状态
    private String user_id;          // 用户ID
    private String user_icon;        // 用户头像
    private String user_name;        // 用户名称
    private String user_area;        // 用户所属的区域
    private String user_buy;         // 当前期次购买份数
    /**
     * Held as an int, unlike the String user_buy above, so an unset count reads as 0 while an
     * unset user_buy reads as null.
     */
    private int user_goods_cnt;
    /**
     * A primitive long, so a time that was never set reads as 0, not null.
     */
    private long user_time;          // 购买时间
    /**
     * Each list entry is a string-to-string map; nothing here reads its keys, so their names
     * depend on whatever code fills the list.
     */
    private List<Map<String, String>> user_buy_multi;     // 当前期次购买份数(多份)
    private String user_stage_multi;     // 当前期次(多期)
    private String goods_back_period;
    /**
     * Lists are held by reference: the setter keeps the caller's list and the getter returns that
     * same object, so edits made through either side show in the bean. share_image and
     * share_discuss_array behave the same way.
     */
    private List<String> goods_image;
    private String goods_title;
    private String goods_type;
    private String goods_attr1;
    private String goods_attr2;
    private String goods_attr3;
    private String goods_attr4;
    private String goods_attr5;
    private String goods_attr6;
    private String goods_period_yet;
    private String goods_id;
    /**
     * Unlike the other time fields this is a boxed Long, so getShare_time returns null until it is
     * set, and unboxing that null into a long throws NullPointerException.
     */
    private Long share_time;
    private String goods_show_id;
    private String share_title;
    private List<String> share_image;
    private String share_subtitle;
    private String share_content;
    /**
     * The totals and the money fields below are doubles with no rounding here, so a value such as
     * 0.1 is stored only approximately.
     */
    private double totalIncome;
    private double totalInvest;
    private double totalPrize;
    private List<Map<String, String>> share_discuss_array;
    private int user_order_can_show;
    /**
     * goods_money, goods_money_discount and goods_money_buy are stored separately; none is
     * computed from the others, so no discount is subtracted here.
     */
    private double goods_money;
    private double goods_money_discount;
    private double goods_money_buy;
    private String goods_stage;
    /**
     * goods_total, goods_have and goods_remain are set independently, and nothing keeps remain
     * equal to total minus have; setting 100, 40 and 70 returns exactly those numbers.
     */
    private int goods_total;
    private int goods_have;
    private int goods_remain;
    private String goods_announce_user_degree;
    private String goods_announce_user_mobile;
    /**
     * A primitive long like user_time, so an unset time reads as 0.
     */
    private long goods_announce_time;
    private String goods_announce_num;
    private String goods_announce_user_id;
    private String goods_announce_user_name;
    private int goods_announce_user_buy;
    /**
     * is_refund, user_order_can_show and the btn flags are ints, not booleans; any value is
     * accepted, and an unset one reads as 0.
     */
    private int is_refund;
    private String goods_post_company_no;
    private String goods_post_order_no;
    private String goods_post_status;
    private int btn_querenshouhuo_showing;
     //表示是否显示查看物流按钮
    private int btn_chakanwuliu_showing;
    /**
     * Kept apart from the String status; neither setter changes the other field.
     */
    private int status_code;
    public int getGoods_announce_user_buy() {
		return goods_announce_user_buy;
	}

	public void setGoods_announce_user_buy(int goods_announce_user_buy) {
		this.goods_announce_user_buy = goods_announce_user_buy;
	}

	public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    /**
     * The explicit false matches the Java default. Because the accessors are isLottery and
     * setLottery, JavaBeans tools see the property as lottery, not isLottery.
     */
    private boolean isLottery=false;
    /**
     * The accessors appear before the buyTime field they use, which Java allows because a field is
     * visible throughout the class body.
     */
    public long getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    /**
     * Independent of user_time: setting one long leaves the other unchanged.
     */
    private long buyTime;//购买时间
    /**
     * No fixed set of values is enforced for checkStatus.
     */
    private String checkStatus;
    
    public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    public boolean isLottery() {
        return isLottery;
    }

    public void setLottery(boolean lottery) {
        isLottery = lottery;
    }

    /**
     * Like buyTime, this field is declared after its accessors; the getter returns null until the
     * setter is called.
     */
    public String getGoods_announce_user_IP() {
        return goods_announce_user_IP;
    }

    public void setGoods_announce_user_IP(String goods_announce_user_IP) {
        this.goods_announce_user_IP = goods_announce_user_IP;
    }

    /**
     * Stored as received, with no format check on the text.
     */
    private String goods_announce_user_IP;//获奖者IP地址

	public String getGoods_announce_user_degree() {
        return goods_announce_user_degree;
    }

    public void setGoods_announce_user_degree(String goods_announce_user_degree) {
        this.goods_announce_user_degree = goods_announce_user_degree;
    }

    public String getGoods_announce_user_mobile() {
        return goods_announce_user_mobile;
    }

    public void setGoods_announce_user_mobile(String goods_announce_user_mobile) {
        this.goods_announce_user_mobile = goods_announce_user_mobile;
    }

    public int getUser_order_can_show() {
        return user_order_can_show;
    }

    public void setUser_order_can_show(int user_order_can_show) {
        this.user_order_can_show = user_order_can_show;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getGoods_announce_time() {
        return goods_announce_time;
    }

    public void setGoods_announce_time(long goods_announce_time) {
        this.goods_announce_time = goods_announce_time;
    }

    public String getUser_order_id() {
		return user_order_id;
	}

	public void setUser_order_id(String user_order_id) {
		this.user_order_id = user_order_id;
	}

	public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(String user_buy) {
		this.user_buy = user_buy;
	}

	public int getUser_goods_cnt() {
		return user_goods_cnt;
	}

	public void setUser_goods_cnt(int user_goods_cnt) {
		this.user_goods_cnt = user_goods_cnt;
	}

	/**
	 * The getter and setter for user_time are separated by the goods_money_buy pair but act on the
	 * same field.
	 */
	public long getUser_time() {
		return user_time;
	}

	public double getGoods_money_buy() {
        return goods_money_buy;
    }

    public void setGoods_money_buy(double goods_money_buy) {
        this.goods_money_buy = goods_money_buy;
    }

    public void setUser_time(long user_time) {
		this.user_time = user_time;
	}
	
	/**
	 * Returns the live list passed to setUser_buy_multi, or null if none was set.
	 */
	public List<Map<String, String>> getUser_buy_multi() {
		return user_buy_multi;
	}

	public void setUser_buy_multi(List<Map<String, String>> user_buy_multi) {
		this.user_buy_multi = user_buy_multi;
	}
	
	public String getGoods_back_period() {
		return goods_back_period;
	}

	public void setGoods_back_period(String goods_back_period) {
		this.goods_back_period = goods_back_period;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}


	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_attr1() {
		return goods_attr1;
	}

	public void setGoods_attr1(String goods_attr1) {
		this.goods_attr1 = goods_attr1;
	}

	public String getGoods_attr2() {
		return goods_attr2;
	}

	public void setGoods_attr2(String goods_attr2) {
		this.goods_attr2 = goods_attr2;
	}

	public String getGoods_attr3() {
		return goods_attr3;
	}

	public void setGoods_attr3(String goods_attr3) {
		this.goods_attr3 = goods_attr3;
	}

	public String getGoods_attr4() {
		return goods_attr4;
	}

	public void setGoods_attr4(String goods_attr4) {
		this.goods_attr4 = goods_attr4;
	}

	public String getGoods_attr5() {
		return goods_attr5;
	}

	public void setGoods_attr5(String goods_attr5) {
		this.goods_attr5 = goods_attr5;
	}

	public String getGoods_attr6() {
		return goods_attr6;
	}

	public void setGoods_attr6(String goods_attr6) {
		this.goods_attr6 = goods_attr6;
	}

	public double getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(double goods_money) {
		this.goods_money = goods_money;
	}

	public String getGoods_period_yet() {
		return goods_period_yet;
	}

	public void setGoods_period_yet(String goods_period_yet) {
		this.goods_period_yet = goods_period_yet;
	}



	/**
	 * A static method, so it returns the same serialization constant for every instance and needs
	 * no object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public double getGoods_money_discount() {
		return goods_money_discount;
	}

	public void setGoods_money_discount(double goods_money_discount) {
		this.goods_money_discount = goods_money_discount;
	}

	public String getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}

	/**
	 * Returns the stored number only; it is not recomputed from goods_have or goods_remain.
	 */
	public int getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getGoods_have() {
		return goods_have;
	}

	public void setGoods_have(int goods_have) {
		this.goods_have = goods_have;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	public String getGoods_announce_user_id() {
		return goods_announce_user_id;
	}

	public void setGoods_announce_user_id(String goods_announce_user_id) {
		this.goods_announce_user_id = goods_announce_user_id;
	}

	public String getGoods_announce_user_name() {
		return goods_announce_user_name;
	}

	public void setGoods_announce_user_name(String goods_announce_user_name) {
		this.goods_announce_user_name = goods_announce_user_name;
	}

	public String getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(String goods_post_status) {
		this.goods_post_status = goods_post_status;
	}

	public String getGoods_post_company_no() {
        return goods_post_company_no;
    }

    public void setGoods_post_company_no(String goods_post_company_no) {
        this.goods_post_company_no = goods_post_company_no;
    }

    public String getGoods_post_order_no() {
        return goods_post_order_no;
    }

    public void setGoods_post_order_no(String goods_post_order_no) {
        this.goods_post_order_no = goods_post_order_no;
    }

    public Long getShare_time() {
		return share_time;
	}

	/**
	 * Accepts null, which clears the time back to its unset state.
	 */
	public void setShare_time(Long share_time) {
		this.share_time = share_time;
	}

	public String getGoods_show_id() {
		return goods_show_id;
	}

	public void setGoods_show_id(String goods_show_id) {
		this.goods_show_id = goods_show_id;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public List<String> getShare_image() {
		return share_image;
	}

	public void setShare_image(List<String> share_image) {
		this.share_image = share_image;
	}

	public String getShare_subtitle() {
		return share_subtitle;
	}

	public void setShare_subtitle(String share_subtitle) {
		this.share_subtitle = share_subtitle;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public List<Map<String, String>> getShare_discuss_array() {
		return share_discuss_array;
	}

	public void setShare_discuss_array(List<Map<String, String>> share_discuss_array) {
		this.share_discuss_array = share_discuss_array;
	}

	/**
	 * Returns the stored value; it is not summed from any other field.
	 */
	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double getTotalInvest() {
		return totalInvest;
	}

	public void setTotalInvest(double totalInvest) {
		this.totalInvest = totalInvest;
	}

	public double getTotalPrize() {
		return totalPrize;
	}

	public void setTotalPrize(double totalPrize) {
		this.totalPrize = totalPrize;
	}

	public int getBtn_querenshouhuo_showing() {
        return btn_querenshouhuo_showing;
    }

    public void setBtn_querenshouhuo_showing(int btn_querenshouhuo_showing) {
        this.btn_querenshouhuo_showing = btn_querenshouhuo_showing;
    }

    public int getBtn_chakanwuliu_showing() {
        return btn_chakanwuliu_showing;
    }

    public void setBtn_chakanwuliu_showing(int btn_chakanwuliu_showing) {
        this.btn_chakanwuliu_showing = btn_chakanwuliu_showing;
    }

    /**
     * A single String, unlike user_buy_multi, which is a list; the two are set separately.
     */
    public String getUser_stage_multi() {
		return user_stage_multi;
	}

	public void setUser_stage_multi(String user_stage_multi) {
		this.user_stage_multi = user_stage_multi;
	}

	/**
	 * The text is built by hand, not by reflection: goods_back_period, is_refund, status_code,
	 * buyTime and checkStatus do not appear, so a newly added field shows up only if it is
	 * appended here.
	 */
	@Override
    public String toString() {
        // Lists and maps are joined in through their own toString, so a null list prints as null
        // and a filled one prints its entries in bracketed form, such as [{k=v}].
        return "YgRecordBean [id=" + id + ", status=" + status + ", user_id="
                + user_id + ", user_icon=" + user_icon + ", user_name="
                + user_name + ", user_area=" + user_area + ", user_buy="
                + user_buy + ", user_goods_cnt=" + user_goods_cnt
                + ", user_time=" + user_time + ", user_buy_multi="
                + user_buy_multi +", user_stage_multi=" +  user_stage_multi + ", goods_period_yet=" + goods_period_yet 
                + ", goods_id=" + goods_id + ", goods_image=" + goods_image
                + ", goods_title=" + goods_title +", goods_type=" + goods_type +  ", goods_attr1=" + goods_attr1  
                + ", goods_attr2=" + goods_attr2 + ", goods_attr3=" + goods_attr3 + ", goods_attr4=" + goods_attr4 + ", goods_attr5=" + goods_attr5 +", goods_attr6=" + goods_attr6
                + ", totalIncome=" + totalIncome + ", totalInvest=" + totalInvest +", totalPrize=" + totalPrize
                + ", goods_money=" + goods_money +", goods_money_discount=" + goods_money_discount
                + ", goods_money_buy=" + goods_money_buy +", goods_stage=" + goods_stage +", goods_total=" + goods_total + ", goods_have=" + goods_have + ", goods_remain=" + goods_remain
                + ", goods_announce_user_degree=" + goods_announce_user_degree + ", goods_announce_user_mobile=" + goods_announce_user_mobile + ", goods_announce_time=" + goods_announce_time 
                + ", goods_announce_num=" + goods_announce_num + ", goods_announce_user_id=" + goods_announce_user_id + ", goods_announce_user_name=" + goods_announce_user_name
                + ",goods_announce_user_buy=" + goods_announce_user_buy + ", goods_post_company_no=" + goods_post_company_no + ", goods_post_order_no=" + goods_post_order_no + ", goods_post_status=" + goods_post_status
                + ", user_order_id=" + user_order_id
                + ", share_time=" + share_time + ", share_title=" + share_title
                + ", share_image=" + share_image + ", share_subtitle=" +share_subtitle + ", share_content=" +share_content 
                + ", goods_show_id=" + goods_show_id + ", share_discuss_array=" + share_discuss_array + ", user_order_can_show=" + user_order_can_show
                + " btn_querenshouhuo_showing=" + btn_querenshouhuo_showing +", btn_chakanwuliu_showing=" +  btn_chakanwuliu_showing + ", goods_announce_user_IP=" + goods_announce_user_IP + ", isLottery=" + isLottery + "]";
    }

}
