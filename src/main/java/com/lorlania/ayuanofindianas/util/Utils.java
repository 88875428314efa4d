/*
 * Keeps a shopping cart as a JSON array string under the "cart_json" key in the app's
 * SharedPreferences, and converts server colour text to hex. getGoodsBuyState gates limited goods:
 * it asks the protocol for the buy state, then calls itself again with isNeedCache false to read
 * the fetched result. When canBuy is 1 it calls upBuyCart, which rebuilds the array, merges the
 * matching entry, clamps the quantity and commits. colorShiftUtil parses rgb text and builds the
 * hex string through toHexEncoding.
 */
package com.lorlania.ayuanofindianas.util;

import android.content.SharedPreferences;

import com.lorlania.ayuanofindianas.MyApplication;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	/**
	 * Quantity actually added by the latest upBuyCart call; this static value is overwritten on
	 * each call that reaches the count step.
	 */
	static int realCnt;

	/**
	 * 放入购物车
	 * 
	 * @param myApp
	 * @param goods_bean
	 *            要放入购物车的商品
	 * @param isAging
	 *            写入goods_can_preSell的值
	 */
	public static boolean upBuyCart(MyApplication myApp, YgGoodsBean goods_bean, int isAging) {

		try {
			// 从手机SP文件读取JSON字符串,并转换为JSON格式,为[] 表示空购物车
			String cart_json = myApp.getPreferences().getString("cart_json", "[]");
			JSONArray temp_array = new JSONArray("[]");

			// 读取SP并准备更新原JSON字符串
			JSONArray cart_json_array = new JSONArray(cart_json);
			JSONObject cart_json_obj = new JSONObject();
			// Entries match only when both goods_id and goods_stage are equal. Every other entry
			// is copied to temp_array, and the match is held aside so it is appended again with
			// its updated fields. With no match, a fresh object is used, and optInt reads its
			// missing cart_buy_cnt as 0.
			for (int i = 0; i < cart_json_array.length(); i++) {
				JSONObject obj = cart_json_array.getJSONObject(i);
				if (!obj.optString("goods_id").equals(goods_bean.getGoods_id())
						|| !obj.optString("goods_stage").equals(goods_bean.getGoods_stage())) {
					// 如果商品ID和分期编号,与目标商品ID和分期编号不一致
					// 放入数组
					temp_array.put(obj);
				} else {
					// 找到已在购物车里的商品,稍后进行累加
					cart_json_obj = obj;
				}
			}

			// 根据目标商品信息,更新JSON缓存数据
			cart_json_obj.put("goods_id", goods_bean.getGoods_id());
			cart_json_obj.put("goods_stage", goods_bean.getGoods_stage());
			cart_json_obj.put("goods_title", goods_bean.getGoods_title());
			cart_json_obj.put("goods_image", goods_bean.getGoods_image().get(0));
			cart_json_obj.put("goods_total", goods_bean.getGoods_total());
			cart_json_obj.put("goods_remain", goods_bean.getGoods_remain());
			cart_json_obj.put("goods_money", goods_bean.getGoods_money());
			cart_json_obj.put("goods_limit", goods_bean.getGoods_limit());
			cart_json_obj.put("goods_price_area", goods_bean.getGoods_price_area());
			cart_json_obj.put("goods_can_preSell", isAging);
			cart_json_obj.put("period_max", goods_bean.getGoods_period_max());

			int tmp_buy_num = 0;

			try {
				tmp_buy_num = Integer.valueOf(1);
			} catch (Exception e) {
			}

			// The quantity starts at 1, becomes goods_limit when a positive limit exists, and is
			// then capped at goods_remain.
			if (goods_bean.getGoods_limit() > 0) {
				tmp_buy_num = goods_bean.getGoods_limit();
			}

			if (tmp_buy_num > goods_bean.getGoods_remain()) {
				myApp.showToastInfo("商品数量不能超过商品剩余数量!");
				tmp_buy_num = goods_bean.getGoods_remain();
			}

			int tmp_receive_all = cart_json_obj.optInt("cart_buy_cnt") + tmp_buy_num;
			realCnt = tmp_buy_num;

			// 检查新数量是否大于限领量
			if (tmp_receive_all > goods_bean.getGoods_limit() && goods_bean.getGoods_limit() > 0) {
				realCnt = goods_bean.getGoods_limit() - cart_json_obj.optInt("cart_buy_cnt");
				myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + realCnt + "件");
				tmp_receive_all = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
			}

			// Example: remain 4, existing count 3, adding 2 gives 5, so realCnt is 4-3=1 and the
			// total becomes 4.
			if (tmp_receive_all > goods_bean.getGoods_remain()) {
				realCnt = goods_bean.getGoods_remain() - cart_json_obj.optInt("cart_buy_cnt");
				myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋" + realCnt + "件");
				tmp_receive_all = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
			}

			cart_json_obj.put("cart_buy_cnt", tmp_receive_all);

			// The stage count is reset to 1 on every add.
			cart_json_obj.put("cart_stage_cnt", 1);

			// 刷新购物车JSON
			temp_array.put(cart_json_obj);

			SharedPreferences.Editor edit = myApp.getPreferences().edit();
			edit.putString("cart_json", temp_array.toString());
			// commit writes synchronously, so the stored cart is updated before true is returned.
			edit.commit();

			return true;
		} catch (Exception e) {
			// Any exception while parsing or building the JSON shows the message and returns false
			// without saving.
			myApp.showToastInfo("更新购物车信息失败 " + e.getMessage());
		}

		return false;
	}

	public static void getGoodsBuyState(final MyApplication myApp, final YgGoodsBean goods_bean, boolean isNeedCache) {
		if (goods_bean.getGoods_limit() > 0) {
			// A request is sent when isNeedCache is true or no buy state has been fetched yet. On
			// success the listener re-enters with false, so the second pass reads the fetched
			// JSON.
			if (isNeedCache || myApp.getProtocol().fetchGoodsBuyState() == null) {
				myApp.getProtocol().requestGoodsBuyState(myApp, true, myApp.getUseInfoVo().getUserId(),
						goods_bean.getGoods_id(), goods_bean.getGoods_stage(), new MyHttpCache.ResultListener() {

							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc) {
									Utils.getGoodsBuyState(myApp, goods_bean, false);
									return true;
								}
								return false;
							}
						});
			} else {
				try {
					JSONObject rootJson = myApp.getProtocol().fetchGoodsBuyState();
					if (rootJson != null) {
						int res_code = rootJson.optInt("res_code");
						// A res_code other than 1 only shows res_msg; the canBuy check still runs.
						if (1 != res_code) {
							myApp.showToastInfo(rootJson.optString("res_msg"));
						}
						int canBuy = rootJson.optInt("canBuy");

						if (canBuy == 1) {
							upBuyCart(myApp, goods_bean, goods_bean.getGoods_can_preSell());
						} else {
							myApp.showToastInfo("已购买过此商品");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					myApp.showToastInfo(e.getMessage());
				}
			}
		} else {
			// Goods with no positive limit skip the server check and go straight into the cart.
			upBuyCart(myApp, goods_bean, goods_bean.getGoods_can_preSell());
		}

	}

	/**
	 * 字符串的RGB色彩处理
	 * 
	 * @param color
	 *            接受服务器返回的(0,0,0)
	 * @return 用于设置字体颜色的color
	 */
	public static String colorShiftUtil(String color) {
		// Example: "rgb(8,24,234)" is cut to "8,24,234" and becomes "#0818EA". With four values
		// the first is ignored. Input already starting with "#" is returned unchanged.
		if (color == null || color.equals("")) {
			// 避免传入""
			color = "#dc0e0e";
		} else {
			// 传入(0,0,0)的rgb格式,不是#colorRGB
			if (!color.startsWith("#")) {
				if (color.contains(",")) {
					// 处理服务器返回值 rgb(8,24,234)/(8,24,234)/8,24,234的各种格式
					if (color.contains("(")) {
						int color0 = color.indexOf("(");
						int color1 = color.lastIndexOf(")");
						// 取出中间(0,0,0)格式化
						color = color.substring(color0 + 1, color1);
					}

					// 拆分rgb值
					String[] rgb = color.split(",");
					if (rgb.length == 3) {
						// 标准rgb格式
						color = toHexEncoding(Integer.valueOf(rgb[0].trim()), Integer.valueOf(rgb[1].trim()),
								Integer.valueOf(rgb[2].trim()));
					} else if (rgb.length == 4) {
						// 四个值时忽略第一个
						color = toHexEncoding(Integer.valueOf(rgb[1].trim()), Integer.valueOf(rgb[2].trim()),
								Integer.valueOf(rgb[3].trim()));
					} else {
						// 处理非法rgb格式,默认为黑色
						color = "#000000";
					}
				} else {
					// 处理非法rgb格式,默认为黑色
					color = "#000000";
				}
			}
		}
		return color;
	}

	/**
	 * @param r，g，b
	 *            rgb数值<br/>
	 *            十进制转十六进制
	 * @return 返回合成的十六进制颜色 <br/>
	 */
	public static String toHexEncoding(int r, int g, int b) {
		String R, G, B;
		R = Integer.toHexString(r);
		G = Integer.toHexString(g);
		B = Integer.toHexString(b);
		StringBuffer sb = new StringBuffer();
		// A single hex digit is left-padded, so 8 gives "08". Values above 255 give longer parts.
		R = R.length() == 1 ? "0" + R : R;
		G = G.length() == 1 ? "0" + G : G;
		B = B.length() == 1 ? "0" + B : B;
		sb.append("#");
		sb.append(R.toUpperCase());
		sb.append(G.toUpperCase());
		sb.append(B.toUpperCase());
		return sb.toString();
	}

}
