/*
 * Describes one goods item in one stage: its display data, price and discount, the counts for
 * total, completed and remaining, the announced result with the winner's details, and the current
 * viewer's own participation. equals and hashCode identify an item by goods_id together with
 * goods_stage. As a result, the same goods in two stages are separate entries in lists and
 * hash-based collections. Beside the received fields sit several fields with preset defaults
 * (isClick, position, timeDifference, requestTimes, goods_buy_status). The setters change these,
 * and toString prints them with everything else.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;
import java.util.List;

public class YgGoodsBean implements Serializable {
    private String goods_id;//商品ID,string
    private List<String> goods_image;//商品图片,列表
    private String goods_detail_page;//商品图文详情链接地址,string
    private String goods_title;//商品标题,string
    /**
     * Defaults to an empty string, so the getter returns "" rather than null when never set;
     * goods_subTitle further down has no default and starts as null.
     */
    private String goods_sub_title = "";//商品副标题,string
    private int goods_can_show;//是否可显示,int 1显示 0不显示
    private int goods_can_buyall;//是否可全币购买,int 1能 0不能
    private double goods_money;//商品金额
    /**
     * Nothing in this class applies the discount to goods_money; any pricing arithmetic happens in
     * callers.
     */
    private int goods_money_discount;//商品折扣率,int 例如 100则表示100% 原价 0则表示0%原价
    private String goods_stage;
    /**
     * goods_total, goods_have and goods_remain are stored independently, and nothing here keeps
     * goods_remain equal to goods_total minus goods_have.
     */
    private int goods_total;//商品总次数,int
    private int goods_have;//已完成次数,int
    private int goods_remain;//剩余次数,int
    private int goods_limit;//商品限购次数,int
    private int goods_price_area;//商品价格区间定位(0:一区一元购,1:二区三元购,2:三区超值购)
    /**
     * A boxed Long that is null until set; unboxing it into a primitive long while null throws
     * NullPointerException, and the same holds for system_time.
     */
    private Long goods_announce_time;//开奖时间,毫秒
    private String goods_announce_num;//中奖码,string
    private String goods_announce_user_id;//中奖会员,string
    private String goods_announce_user_nickname;
    private String goods_announce_user_icon;// 获奖人头像
    private int goods_announce_user_buy;//获奖人中奖会员所下注数
    private String goods_announce_user_ip;//获奖人IP, string
    private int goods_buy_cnt;//本人参与次数
    private String goods_buy_codelist;//本人所下注码,string
    private Long system_time;
    private int goods_period_max;
    private int APP_canShowNext;//"是否可显示下一期0不可显示1可显示"
    private String goods_online_period;
    private int remain_cnt;//商品剩余数量
    private int goods_can_preSell;//是否可期购(1可期购0不可期购)
    /**
     * Starts at 0 for each new bean.
     */
    private int isClick = 0;//用于上拉加载 1:加载中
    private String goods_subTitle;// 副标题补充
    private String subTitle_color;// 补充标题颜色
    /**
     * Starts at -1 so a freshly built bean reports the not-logged-in state until set.
     */
    private int goods_buy_status = -1;  // 商品购买状态1已购买，0未购买  -1未登录
    private String goods_class_id = "";//商品类型ID

    /**
     * Java lets this getter appear above the field it reads; being final, it and its setter cannot
     * be overridden by subclasses.
     */
    public final int getRequestTimes() {
        return requestTimes;
    }

    public final void setRequestTimes(int requestTimes) {
        this.requestTimes = requestTimes;
    }

    /**
     * Starts at -1 and stays there until setTimeDifference is called; requestTimes starts at 0.
     */
    private long timeDifference = -1L;
    private int requestTimes = 0;

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    /**
     * A non-YgGoodsBean argument, including null, fails the instanceof test and yields false;
     * instanceof also lets a subclass instance compare equal. This bean's goods_id and goods_stage
     * must be non-null, since they are dereferenced directly. Example: ids "5" and "5" with stages
     * "2" and "3" give false, while matching stages give true.
     */
    @Override
    public boolean equals(Object o) {//同时比较id与期号
        if (o instanceof YgGoodsBean) {
            YgGoodsBean bean = (YgGoodsBean) o;
            return this.goods_id.equals(bean.getGoods_id()) && this.goods_stage.equals(bean.getGoods_stage());
        }
        return false;
    }

    /**
     * Combines the two fields that equals compares, so equal beans always hash alike; null fields
     * count as 0. Example: goods_id null and goods_stage null give 31 * 0 + 0 = 0. Changing
     * goods_id or goods_stage after putting a bean in a HashSet or HashMap strands it under the
     * old hash.
     */
    @Override
    public int hashCode() {
        int result = goods_id == null ? 0 : goods_id.hashCode();
        return 31 * result + (goods_stage == null ? 0 : goods_stage.hashCode());
    }

    /**
     * Starts at -1 until setPosition is called.
     */
    private int position = -1;//用于更新列表

    /**
     * final, like setPosition, so subclasses cannot override how the position is read or written.
     */
    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public String getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public int getGoods_buy_status() {
        return goods_buy_status;
    }

    public void setGoods_buy_status(int goods_buy_status) {
        this.goods_buy_status = goods_buy_status;
    }

    public String getGoods_announce_user_ip() {
        return goods_announce_user_ip;
    }

    public void setGoods_announce_user_ip(String goods_announce_user_ip) {
        this.goods_announce_user_ip = goods_announce_user_ip;
    }

    public String getSubTitle_color() {
        return subTitle_color;
    }

    public void setSubTitle_color(String subTitle_color) {
        this.subTitle_color = subTitle_color;
    }

    public String getGoods_subTitle() {
        return goods_subTitle;
    }

    public void setGoods_subTitle(String goods_subTitle) {
        this.goods_subTitle = goods_subTitle;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getGoods_sub_title() {
        return goods_sub_title;
    }

    public void setGoods_sub_title(String goods_sub_title) {
        this.goods_sub_title = goods_sub_title;
    }

    public String getGoods_online_period() {
        return goods_online_period;
    }

    public void setGoods_online_period(String goods_online_period) {
        this.goods_online_period = goods_online_period;
    }

    public int getRemain_cnt() {
        return remain_cnt;
    }

    public void setRemain_cnt(int remain_cnt) {
        this.remain_cnt = remain_cnt;
    }

    public int getGoods_can_preSell() {
        return goods_can_preSell;
    }

    public void setGoods_can_preSell(int goods_can_preSell) {
        this.goods_can_preSell = goods_can_preSell;
    }

    public int getGoods_period_max() {
        return this.goods_period_max;
    }

    public void setGoods_period_max(int goods_period_max) {
        this.goods_period_max = goods_period_max;
    }

    public int getAPP_canShowNext() {
        return this.APP_canShowNext;
    }

    public void setAPP_canShowNext(int APP_canShowNext) {
        this.APP_canShowNext = APP_canShowNext;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    /**
     * Part of the identity used by equals and hashCode, together with goods_stage.
     */
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public List<String> getGoods_image() {
        return this.goods_image;
    }

    public void setGoods_image(List<String> goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_detail_page() {
        return this.goods_detail_page;
    }

    public void setGoods_detail_page(String goods_detail_page) {
        this.goods_detail_page = goods_detail_page;
    }

    public String getGoods_title() {
        return this.goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public int getGoods_can_show() {
        return this.goods_can_show;
    }

    public void setGoods_can_show(int goods_can_show) {
        this.goods_can_show = goods_can_show;
    }

    public int getGoods_can_buyall() {
        return this.goods_can_buyall;
    }

    public void setGoods_can_buyall(int goods_can_buyall) {
        this.goods_can_buyall = goods_can_buyall;
    }

    public double getGoods_money() {
        return this.goods_money;
    }

    public void setGoods_money(double goods_money) {
        this.goods_money = goods_money;
    }

    public int getGoods_money_discount() {
        return this.goods_money_discount;
    }

    public void setGoods_money_discount(int goods_money_discount) {
        this.goods_money_discount = goods_money_discount;
    }

    public String getGoods_stage() {
        return this.goods_stage;
    }

    /**
     * Changing the stage changes the bean's identity for equals and hashCode.
     */
    public void setGoods_stage(String goods_stage) {
        this.goods_stage = goods_stage;
    }

    public int getGoods_total() {
        return this.goods_total;
    }

    public void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    public int getGoods_have() {
        return this.goods_have;
    }

    public void setGoods_have(int goods_have) {
        this.goods_have = goods_have;
    }

    public int getGoods_remain() {
        return this.goods_remain;
    }

    public void setGoods_remain(int goods_remain) {
        this.goods_remain = goods_remain;
    }

    public int getGoods_limit() {
        return this.goods_limit;
    }

    public void setGoods_limit(int goods_limit) {
        this.goods_limit = goods_limit;
    }

    public int getGoods_price_area() {
        return this.goods_price_area;
    }

    public void setGoods_price_area(int goods_price_area) {
        this.goods_price_area = goods_price_area;
    }

    /**
     * May return null, so callers should check before unboxing or comparing with a primitive.
     */
    public Long getGoods_announce_time() {
        return this.goods_announce_time;
    }

    public void setGoods_announce_time(Long goods_announce_time) {
        this.goods_announce_time = goods_announce_time;
    }

    public String getGoods_announce_num() {
        return this.goods_announce_num;
    }

    public void setGoods_announce_num(String goods_announce_num) {
        this.goods_announce_num = goods_announce_num;
    }

    public String getGoods_announce_user_id() {
        return this.goods_announce_user_id;
    }

    public void setGoods_announce_user_id(String goods_announce_user_id) {
        this.goods_announce_user_id = goods_announce_user_id;
    }

    public String getGoods_announce_user_nickname() {
        return this.goods_announce_user_nickname;
    }

    public void setGoods_announce_user_nickname(String goods_announce_user_nickname) {
        this.goods_announce_user_nickname = goods_announce_user_nickname;
    }

    public String getGoods_announce_user_icon() {
        return this.goods_announce_user_icon;
    }

    public void setGoods_announce_user_icon(String goods_announce_user_icon) {
        this.goods_announce_user_icon = goods_announce_user_icon;
    }

    public int getGoods_announce_user_buy() {
        return this.goods_announce_user_buy;
    }

    public void setGoods_announce_user_buy(int goods_announce_user_buy) {
        this.goods_announce_user_buy = goods_announce_user_buy;
    }

    public int getGoods_buy_cnt() {
        return this.goods_buy_cnt;
    }

    public void setGoods_buy_cnt(int goods_buy_cnt) {
        this.goods_buy_cnt = goods_buy_cnt;
    }

    public String getGoods_buy_codelist() {
        return this.goods_buy_codelist;
    }

    public void setGoods_buy_codelist(String goods_buy_codelist) {
        this.goods_buy_codelist = goods_buy_codelist;
    }

    public Long getSystem_time() {
        return this.system_time;
    }

    public void setSystem_time(Long system_time) {
        this.system_time = system_time;
    }

    /**
     * Prints every field, including the preset defaults and position; goods_image appears through
     * the list's own toString, or as "null" when unset.
     */
    @Override
    public String toString() {
        return "YgGoodsBean [goods_id=" + this.goods_id + ", goods_image=" + this.goods_image + ", goods_detail_page=" +
                this.goods_detail_page + ", goods_title=" + this.goods_title + ", goods_sub_title=" + this.goods_sub_title +
                ", remain_cnt=" + this.remain_cnt + ", goods_can_show=" + this.goods_can_show + ", goods_can_buyall=" + this.goods_can_buyall +
                ", goods_can_preSell=" + this.goods_can_preSell + ", goods_money=" + this.goods_money + ", goods_money_discount=" + this.goods_money_discount +
                ", goods_stage=" + this.goods_stage + ", goods_total=" + this.goods_total + ", goods_have=" + this.goods_have +
                ", goods_remain=" + this.goods_remain + ", goods_limit=" + this.goods_limit + ", goods_price_area=" +
                this.goods_price_area + ", goods_announce_time=" + this.goods_announce_time + ", system_time=" + this.system_time +
                ", goods_announce_num=" + this.goods_announce_num + ", goods_announce_user_id=" + this.goods_announce_user_id +
                ", goods_announce_user_nickname=" + this.goods_announce_user_nickname + ", goods_announce_user_icon="
                + this.goods_announce_user_icon + ", goods_announce_user_buy=" + this.goods_announce_user_buy + ", goods_announce_user_ip=" + goods_announce_user_ip + ", goods_buy_cnt=" + this.goods_buy_cnt + ", goods_buy_codelist=" + this.goods_buy_codelist + ", goods_period_max=" +
                this.goods_period_max + ", APP_canShowNext=" + this.APP_canShowNext + ", goods_online_period=" + this.goods_online_period +
                ", isClick=" + this.isClick + ", goods_subTitle=" + this.goods_subTitle + ", subTitle_color=" + this.subTitle_color + ", goods_buy_status=" + this.goods_buy_status +
                ", goods_class_id=" + this.goods_class_id +
                ", timeDifference=" + this.timeDifference + ", requestTimes=" + this.requestTimes + ", position=" + this.position + ']';
    }
}
