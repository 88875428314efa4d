/*
 * Holds one user's profile and account data as private fields with a getter and setter for each,
 * and nothing else. Nested lists of AddressBean and UserBankBean carry the delivery addresses and
 * bank cards. Most amounts and counts are kept as strings, so callers must parse them before doing
 * arithmetic. No method validates, copies or derives anything: a setter stores exactly what it is
 * given, including null, and a getter hands back that same value.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after fields are
     * added; changing this number makes old serialized data fail with InvalidClassException on
     * read.
     */
    private static final long serialVersionUID = 3389098614976191352L;
    private String userId;
    private String userName;
    private String oauth_token;//权限令牌
    private String user_icon;//头像
    private String mobilePhone;//手机号码
    private String email;//邮箱
    private String degree;//用户vip级别
    /**
     * When this list is non-null, writing the bean requires each element to be Serializable, or
     * serialization fails with NotSerializableException; the same holds for deliver_bank_array.
     */
    private List<AddressBean> deliver_address_array;//收货地址列表
    private String app_qrcode;//app评论二维码链接
    /**
     * Kept as text, so callers must parse it before any arithmetic; it is null until set, unlike
     * score_cnt below.
     */
    private String account_remain_amount;//账户可用余额,string
    /**
     * As a primitive long this defaults to 0, so an unset score cannot be told apart from a real
     * zero, whereas the String fields stay null when unset.
     */
    private long score_cnt;//累计总积分
    private String commision_amount;//佣金总收益,string
    private String goods_card_amount;//已获得一元购 物券 , string
    private String red_gift_cnt;//红包礼券数量, string
    private String weixin_num;//微信号
    /**
     * Only an id is stored here; nothing in this class checks that it matches an entry in
     * deliver_address_array.
     */
    private String deliver_address_default;//用户默认的收货地址id,string
    private String nickName;//昵称
    private String invite_code;//推荐码
    private String invite_qrcode;
    private String invite_link;
    /**
     * A string, not a boolean, so callers test it by comparing text; it is null when never set.
     */
    private String is_sign_in; //已签到
    private String sign_in_days; //签到天数
    private String share_title;
    private String share_content;
    private List<UserBankBean> deliver_bank_array;//银行卡列表
    /**
     * bindWx, bindWb and bindQq are plain strings, each independent of the others and null until
     * set.
     */
    private String bindWx;
    private String bindWb;
    private String bindQq;

    public String getBindWx() {
        return bindWx;
    }

    public void setBindWx(String bindWx) {
        this.bindWx = bindWx;
    }

    public String getBindWb() {
        return bindWb;
    }

    public void setBindWb(String bindWb) {
        this.bindWb = bindWb;
    }

    public String getBindQq() {
        return bindQq;
    }

    public void setBindQq(String bindQq) {
        this.bindQq = bindQq;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this bean.
     */
    public List<UserBankBean> getDeliver_bank_array() {
        return deliver_bank_array;
    }

    /**
     * Stores the caller's list reference as given; later changes the caller makes to that list
     * show through this bean.
     */
    public void setDeliver_bank_array(List<UserBankBean> deliver_bank_array) {
        this.deliver_bank_array = deliver_bank_array;
    }

    public String getIs_sign_in() {
        return is_sign_in;
    }

    public void setIs_sign_in(String is_sign_in) {
        this.is_sign_in = is_sign_in;
    }

    public String getSign_in_days() {
        return sign_in_days;
    }

    public void setSign_in_days(String sign_in_days) {
        this.sign_in_days = sign_in_days;
    }

    public String getInvite_link() {
        return invite_link;
    }

    public void setInvite_link(String invite_link) {
        this.invite_link = invite_link;
    }

    public String getInvite_qrcode() {
        return invite_qrcode;
    }

    public void setInvite_qrcode(String invite_qrcode) {
        this.invite_qrcode = invite_qrcode;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeliver_address_default() {
        return deliver_address_default;
    }

    public void setDeliver_address_default(String deliver_address_default) {
        this.deliver_address_default = deliver_address_default;
    }

    public String getWeixin_num() {
        return weixin_num;
    }

    public void setWeixin_num(String weixin_num) {
        this.weixin_num = weixin_num;
    }

    public String getGoods_card_amount() {
        return goods_card_amount;
    }

    public void setGoods_card_amount(String goods_card_amount) {
        this.goods_card_amount = goods_card_amount;
    }

    public String getRed_gift_cnt() {
        return red_gift_cnt;
    }

    public void setRed_gift_cnt(String red_gift_cnt) {
        this.red_gift_cnt = red_gift_cnt;
    }

    public String getCommision_amount() {
        return commision_amount;
    }

    public void setCommision_amount(String commision_amount) {
        this.commision_amount = commision_amount;
    }

    /**
     * Returns 0 when setScore_cnt was never called.
     */
    public long getScore_cnt() {
        return score_cnt;
    }

    public void setScore_cnt(long score_cnt) {
        this.score_cnt = score_cnt;
    }

    public String getAccount_remain_amount() {
        return account_remain_amount;
    }

    public void setAccount_remain_amount(String account_remain_amount) {
        this.account_remain_amount = account_remain_amount;
    }

    public String getApp_qrcode() {
        return app_qrcode;
    }

    public void setApp_qrcode(String app_qrcode) {
        this.app_qrcode = app_qrcode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * Like getDeliver_bank_array, this returns the live list or null, never an empty default.
     */
    public List<AddressBean> getDeliver_address_array() {
        return deliver_address_array;
    }

    public void setDeliver_address_array(List<AddressBean> deliver_address_array) {
        this.deliver_address_array = deliver_address_array;
    }
}
