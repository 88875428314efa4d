/*
 * Carries one goods entry of the shopping cart: the item's price, stock, limits and availability
 * flags, together with how many periods and how many shares the user chose. Every field is a bare
 * property behind a getter and setter. Nothing here checks one value against another, so limits
 * such as goods_limit or goods_remain hold only if callers enforce them.
 */
package com.lorlania.ayuanofindianas.bean;

public class CartGoodsBean {
		/**
		 * A String here, while PrizeBean keeps its goods_stage as an int, so moving a value
		 * between them needs a conversion.
		 */
		private String goods_stage;	//已购买的期号
		private String goods_id; 	//商品id
		/**
		 * Unit price as a double; no total for the cart line is computed in this class.
		 */
		private double goods_money; 	//商品单价
		private int goodsBid;
		/**
		 * goods_isStop and the yes/no style fields below are plain ints, so any int is accepted,
		 * and the shown code fixes no meaning beyond the field comments.
		 */
		private int goods_isStop;
		private int goods_have;		//是否在商品列表
		private int goods_canbuy;	//是否允许购买
		private String goods_title; //商品标题
		/**
		 * Kept as a String while cart_stage_cnt is an int, so comparing the chosen period count to
		 * this maximum needs a parse first, and that parse fails on non-numeric text.
		 */
		private String period_max;  //最大期数
		private int goods_remain;   //商品剩余量
		private int goods_total;    //商品总量
		private String goods_image; //商品图片
		private int goods_can_preSell;  //是否可以预售
		private int goods_limit;  //商品购买上限
		/**
		 * The cart quantity is split into two counts, periods and shares; both stay 0 until set.
		 */
		private int cart_stage_cnt;//购买期数
		private int cart_buy_cnt; //购买份数
		private int goods_price_area; // 是否是促销商品
		
		public int getGoods_canbuy() {
			return goods_canbuy;
		}
		public void setGoods_canbuy(int goods_canbuy) {
			this.goods_canbuy = goods_canbuy;
		}
		public int getGoodsBid() {
			return goodsBid;
		}
		public void setGoodsBid(int goodsBid) {
			this.goodsBid = goodsBid;
		}
		public int getGoods_isStop() {
			return goods_isStop;
		}
		public void setGoods_isStop(int goods_isStop) {
			this.goods_isStop = goods_isStop;
		}
		public int getGoods_have() {
			return goods_have;
		}
		public void setGoods_have(int goods_have) {
			this.goods_have = goods_have;
		}
		public String getGoods_stage() {
			return goods_stage;
		}
		public void setGoods_stage(String goods_stage) {
			this.goods_stage = goods_stage;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public double getGoods_money() {
			return goods_money;
		}
		public void setGoods_money(double goods_money) {
			this.goods_money = goods_money;
		}
		public String getGoods_title() {
			return goods_title;
		}
		public void setGoods_title(String goods_title) {
			this.goods_title = goods_title;
		}
		public String getPeriod_max() {
			return period_max;
		}
		public void setPeriod_max(String period_max) {
			this.period_max = period_max;
		}
		public int getGoods_remain() {
			return goods_remain;
		}
		public void setGoods_remain(int goods_remain) {
			this.goods_remain = goods_remain;
		}
		public int getGoods_total() {
			return goods_total;
		}
		public void setGoods_total(int goods_total) {
			this.goods_total = goods_total;
		}
		public String getGoods_image() {
			return goods_image;
		}
		public void setGoods_image(String goods_image) {
			this.goods_image = goods_image;
		}
		public int getGoods_can_preSell() {
			return goods_can_preSell;
		}
		public void setGoods_can_preSell(int goods_can_preSell) {
			this.goods_can_preSell = goods_can_preSell;
		}
		public int getGoods_limit() {
			return goods_limit;
		}
		public void setGoods_limit(int goods_limit) {
			this.goods_limit = goods_limit;
		}
		public int getCart_stage_cnt() {
			return cart_stage_cnt;
		}
		public void setCart_stage_cnt(int cart_stage_cnt) {
			this.cart_stage_cnt = cart_stage_cnt;
		}
		public int getCart_buy_cnt() {
			return cart_buy_cnt;
		}
		public void setCart_buy_cnt(int cart_buy_cnt) {
			this.cart_buy_cnt = cart_buy_cnt;
		}
		public int getGoods_price_area() {
			return goods_price_area;
		}
		public void setGoods_price_area(int goods_price_area) {
			this.goods_price_area = goods_price_area;
		}
		/**
		 * Lists most fields for logging but leaves out goodsBid, goods_isStop, goods_have and
		 * goods_canbuy, so those never appear in its output.
		 */
		@Override
		public String toString() {
			return "CartGoodsBean [goods_stage=" + goods_stage + ", goods_id="
					+ goods_id + ", goods_money=" + goods_money
					+ ", goods_title=" + goods_title + ", period_max="
					+ period_max + ", goods_remain=" + goods_remain
					+ ", goods_total=" + goods_total + ", goods_image="
					+ goods_image + ", goods_can_preSell=" + goods_can_preSell
					+ ", goods_limit=" + goods_limit + ", cart_stage_cnt="
					+ cart_stage_cnt + ", cart_buy_cnt=" + cart_buy_cnt
					+ ", goods_price_area=" + goods_price_area + "]";
		}
		

	}
