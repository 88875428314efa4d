/*
 * Maps each server endpoint used by the app to a pair of methods. A request method builds two
 * parallel lists, one of parameter names and one of values, and hands them with the endpoint name
 * to myApp.getProtocol().request. A fetch method later reads the JSON reply stored for that
 * endpoint name through myApp.getProtocolContent. Callers request first, wait for their
 * ResultListener to report success, then call the matching fetch. Fetchers keyed to the same name,
 * notably user_info.do, all read one shared slot. When GlobalConfig.DEBUG_OPEN is set, many
 * request methods instead load a bundled JSON through loadAssetsJson and complete through
 * TestThread and TestHandler.
 */
package com.lorlania.ayuanofindianas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.user.UserLoginBindTelephoneAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.UserBankBean;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no fields of its own. Every method works through the inherited myApp reference and
 * loadAssetsJson, so request and fetch methods share state only through what myApp holds for each
 * endpoint name.
 */
public class MyHttpProtocol extends MyHttpCache {

	/**
	 * Hands the application to MyHttpCache, which supplies the myApp field and loadAssetsJson used
	 * below. Every network branch dereferences myApp, so the instance must be built with a
	 * non-null application.
	 */
	public MyHttpProtocol(MyApplication myApp) {
		super(myApp);
	}

	/**
	 * @param context
	 * @param needCache
	 * @param type
	 * @param resultListener
	 */
	public void requestBasicInfo(Context context, boolean needCache,
			String type, final ResultListener resultListener) {
		// The debug branch sends nothing to the server. It loads the bundled basic_info.do JSON
		// and then reports success asynchronously, and the type argument plays no part in this
		// branch.
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("basic_info.do");
			// TestHandler is constructed here, on the calling thread, because its no-argument
			// Handler constructor binds it to that thread's Looper. The worker thread only posts
			// an empty message, so OnResult runs back on the caller's thread, not on the worker.
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// param and value are parallel lists: the name at index i is paired with the value at
			// index i. Both lists must therefore grow in the same order, and every request method
			// below follows this layout.
			ArrayList<String> param = new ArrayList<>();
			param.add("type");
			ArrayList<String> value = new ArrayList<>();
			value.add(type);
			// The third argument is false in every request call in this class. needCache is
			// forwarded unchanged from the caller.
			myApp.getProtocol().request(context, needCache, false,
					"basic_info.do", param, value, resultListener);
		}
	}

	/**
	 * Returns whatever is stored under basic_info.do. It is meant to be called after
	 * requestBasicInfo's listener reports success; before that it reflects whatever was stored for
	 * that name earlier.
	 */
	public JSONObject fetchBasicInfo() {
		return myApp.getProtocolContent("basic_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param pid
	 *            为0查询根分类
	 * @param layer
	 *            查询已经父分类pid为基础的子分类
	 */
	public void requestClassInfo(Context context, boolean needCache, int pid,
			int layer, final ResultListener resultListener) {
		// Debug mode answers from the bundled class_info.do file instead of the server.
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("class_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("layer");
			param.add("pid");
			// Names go in as layer then pid, so the values below follow that order even though the
			// method takes pid before layer. Reordering one list without the other would send pid
			// under the name layer.
			ArrayList<String> value = new ArrayList<>();
			// Integer.valueOf(layer).toString() turns the int into decimal text, e.g. layer 2
			// becomes "2" and a negative value keeps its minus sign.
			value.add(Integer.valueOf(layer).toString());
			value.add(Integer.valueOf(pid).toString());
			myApp.getProtocol().request(context, needCache, false,
					"class_info.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the stored class_info.do reply produced by the last requestClassInfo.
	 */
	public JSONObject fetchClassInfo() {
		return myApp.getProtocolContent("class_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param goods_id
	 *            商品ID
	 * @param stage_id
	 *            商品的期号
	 * @param user_id
	 *            用户ID
	 * @param status
	 *            1：兑奖 2：参与 3：上架
	 * @param sub_status
	 *            1：历史记录 ；2：未开奖 ；3：已中奖； 4：未中奖 。
	 *            若status的值为03，则sub_status则为0：待收货纪录 ；1：已收货纪录。
	 * 
	 */
	public void requestYgRecordInfo(Context context, boolean needCache,
			String stage_id, String goods_id, String user_id, String status,
			String sub_status, int page, final ResultListener resultListener) {
		// Debug mode serves the bundled yg_record_info.do file, and none of the arguments are
		// used.
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("yg_record_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Ten names are sent. The first five come from the arguments; the remaining five are
			// areaTime, page, money, startTime and endTime, and only page is taken from an
			// argument.
			ArrayList<String> param = new ArrayList<>();
			param.add("stage_id");
			param.add("goods_id");
			param.add("user_id");
			param.add("status");
			param.add("sub_status");
			param.add("areaTime");
			param.add("page");
			param.add("money");
			param.add("startTime");
			param.add("endTime");
			ArrayList<String> value = new ArrayList<>();
			value.add(stage_id);
			value.add(goods_id);
			value.add(user_id);
			value.add(status);
			value.add(sub_status);
			// areaTime is sent as a null entry. Its slot keeps page, money, startTime and endTime
			// aligned with their names; removing it would shift every later value onto the wrong
			// name.
			value.add(null);
			// The page int becomes text, e.g. page 3 is sent as "3".
			value.add(Integer.valueOf(page).toString());
			// Double.valueOf(0).toString() yields "0.0", so money is always "0.0". The two Long
			// zeros below are sent as "0" for startTime and endTime.
			value.add(Double.valueOf(0).toString());
			value.add(Long.valueOf(0).toString());
			value.add(Long.valueOf(0).toString());
			myApp.getProtocol().request(context, needCache, false,
					"yg_record_info.do", param, value, resultListener);
		}
	}

	/**
	 * Shares the yg_record_info.do key with fetchPrizeInfo and fetchParticipate. It returns the
	 * last reply stored for that endpoint, whichever of the three request methods produced it.
	 */
	public JSONObject fetchYgRecordInfo() {
		return myApp.getProtocolContent("yg_record_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestMemberCount(Context context, boolean needCache,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("class_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// get_member_count.do takes no parameters, so both lists are passed empty.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			myApp.getProtocol().request(context, needCache, false,
					"get_member_count.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the get_member_count.do reply stored by the network branch of requestMemberCount.
	 */
	public JSONObject fetchMemberCount() {
		return myApp.getProtocolContent("get_member_count.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param goods_id
	 * @param user_id
	 * @param status
	 * @param sub_status
	 * @param page
	 * @param resultListener
	 */
	public void requestPrizeInfo(Context context, boolean needCache,
			String goods_id, String user_id, String status, String sub_status,
			int page, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("ygb_goods_receipt.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Sends five fields, a subset of requestYgRecordInfo's, to the same yg_record_info.do
			// endpoint. The reply therefore lands in the same stored slot.
			ArrayList<String> param = new ArrayList<>();
			param.add("goods_id");
			param.add("user_id");
			param.add("status");
			param.add("sub_status");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(goods_id);
			value.add(user_id);
			value.add(status);
			value.add(sub_status);
			// String.valueOf(page) gives the same text as the Integer.valueOf(page).toString()
			// form used elsewhere, e.g. 1 becomes "1".
			value.add(String.valueOf(page));
			myApp.getProtocol().request(context, needCache, false,
					"yg_record_info.do", param, value, resultListener);
		}

	}

	/**
	 * Same key as fetchYgRecordInfo and fetchParticipate.
	 */
	public JSONObject fetchPrizeInfo() {
		return myApp.getProtocolContent("yg_record_info.do");
	}

	/**
	 * 填写收货的确认地址信息
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param gid
	 * @param address
	 * @param period
	 * @param resultListener
	 */
	public void requestPrizeConfirmAddressInfo(Context context,
			boolean needCache, String uid, String gid, String address,
			String period, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("confirmAddress.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// uid, gid, address and period are sent in argument order. There is no renaming in
			// this request.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("gid");
			param.add("address");
			param.add("period");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(gid);
			value.add(address);
			value.add(period);
			myApp.getProtocol().request(context, needCache, false,
					"confirmAddress.do", param, value, resultListener);

		}

	}

	/**
	 * Reads the confirmAddress.do reply.
	 */
	public JSONObject fetchPrizeConfirmAddressInfo() {
		return myApp.getProtocolContent("confirmAddress.do");
	}

	/**
	 * 收货查询
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param gid
	 * @param period
	 * @param resultListener
	 */
	public void requestPrizeReceiptInfo(Context context, boolean needCache,
			String uid, String gid, String period,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("ygb_goods_receipt.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Three pairs, uid, gid and period, posted to ygb_goods_receipt.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("gid");
			param.add("period");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(gid);
			value.add(period);
			myApp.getProtocol().request(context, needCache, false,
					"ygb_goods_receipt.do", param, value, resultListener);

		}

	}

	/**
	 * Reads the ygb_goods_receipt.do reply written by requestPrizeReceiptInfo.
	 */
	public JSONObject fetchPrizeReceiptInfo() {
		return myApp.getProtocolContent("ygb_goods_receipt.do");
	}

	/**
	 * 查看同一用户是否可以购买当前商品
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param gid
	 * @param stage_id
	 * @param resultListener
	 */
	public void requestGoodsBuyState(Context context, boolean needCache,
			String uid, String gid, String stage_id,
			final ResultListener resultListener) {
		// Writes the three identifiers to standard output before the branch is chosen, so it
		// prints in debug and network modes alike.
		System.out.println("uid=" + uid + " gid" + gid + " sid" + stage_id);
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("check_user_maxBuy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The stage_id argument is sent under the name period, matching the other receipt and
			// address requests.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("gid");
			param.add("period");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(gid);
			value.add(stage_id);
			myApp.getProtocol().request(context, needCache, false,
					"check_user_maxBuy.do", param, value, resultListener);

		}

	}

	/**
	 * Reads the check_user_maxBuy.do reply.
	 */
	public JSONObject fetchGoodsBuyState() {
		return myApp.getProtocolContent("check_user_maxBuy.do");
	}

	/**
	 * 参与纪录
	 * 
	 * @param context
	 * @param needCache
	 * @param user_id
	 * @param status
	 * @param sub_status
	 * @param page
	 * @param resultListener
	 */
	public void requestParticipate(Context context, boolean needCache,
			String user_id, String status, String sub_status, int page,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("yg_record_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Same endpoint as requestYgRecordInfo, but only four names are in the lists here:
			// user_id, status, sub_status and page.
			ArrayList<String> param = new ArrayList<>();
			param.add("user_id");
			param.add("status");
			param.add("sub_status");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(user_id);
			value.add(status);
			value.add(sub_status);
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"yg_record_info.do", param, value, resultListener);
		}

	}

	/**
	 * Shares the yg_record_info.do slot with fetchYgRecordInfo and fetchPrizeInfo.
	 */
	public JSONObject fetchParticipate() {
		return myApp.getProtocolContent("yg_record_info.do");
	}

	/**
	 * 查看参加 、已中奖、未中奖的商品
	 * 
	 * @param context
	 * @param needCache
	 * @param user_id
	 * @param status
	 * @param sub_status
	 * @param page
	 * @param resultListener
	 */
	public void requestPersonYgGoodsInfo(Context context, boolean needCache,
			String user_id, String status, String sub_status, int page,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("person_records_buy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Four pairs posted to person_records_buy.do, in the same order as
			// requestParticipate's.
			ArrayList<String> param = new ArrayList<>();
			param.add("user_id");
			param.add("status");
			param.add("sub_status");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(user_id);
			value.add(status);
			value.add(sub_status);
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"person_records_buy.do", param, value, resultListener);
		}

	}

	/**
	 * Shares the person_records_buy.do key with fetchRecordPersonBuy.
	 */
	public JSONObject fetchPersonYgGoodsInfo() {
		return myApp.getProtocolContent("person_records_buy.do");
	}

	/**
	 * 查询参与纪录
	 */
	public void requestRecordPersonBuy(Context context, boolean needCache,
			String user_id, int page, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("person_records_buy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Only user_id and page are sent, to the same person_records_buy.do endpoint as
			// requestPersonYgGoodsInfo.
			ArrayList<String> param = new ArrayList<>();
			param.add("user_id");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(user_id);
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"person_records_buy.do", param, value, resultListener);
		}
	}

	/**
	 * Same stored reply as fetchPersonYgGoodsInfo.
	 */
	public JSONObject fetchRecordPersonBuy() {
		return myApp.getProtocolContent("person_records_buy.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 *            hot；new ；score
	 * @param orderby
	 *            asc：升序，desc：降序
	 * @param plateId
	 *            版块
	 * @param classId
	 * @param brandId
	 * @param price_area
	 *            价格区间。如：您好商品单价在0-100之间则这里的传入的应为0 ；如：您好商品单价在100-200之间
	 *            则这里传入的应为1
	 * @param stageId
	 * @param goodsId
	 * @param keywords_list
	 *            关键词，每个单词用逗号隔开。如：iphone6,iphone5,ipohone6plus .....
	 * @param curStatus
	 *            查询哪一块，下架的：- 1 ；上架中 ：1 ；已完成 0 ；购物车：-2（curStatus为-2时不填goods_id）
	 * @param z_index
	 *            排序权重u为降序，其余为升序
	 * @param page
	 *            分页所需要的值
	 * @param resultListener
	 */
	public void requestYgGoodsInfo(Context context, boolean needCache,
			String operation, String orderby, String plateId, String classId,
			String brandId, int price_area, String stageId, String goodsId,
			String keywords_list, int curStatus, int z_index, int page,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("yg_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Twelve names and twelve values. The camelCase arguments plateId, classId, brandId,
			// stageId and goodsId are sent under the snake_case names plate_id, class_id,
			// brand_id, stage_id and goods_id.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("orderby");
			param.add("plate_id");
			param.add("class_id");
			param.add("brand_id");
			param.add("price_area");
			param.add("stage_id");
			param.add("goods_id");
			param.add("keywords_list");
			param.add("curStatus");
			param.add("z_index");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(orderby);
			value.add(plateId);
			value.add(classId);
			value.add(brandId);
			// price_area is an index, not a price: the int is sent as text, e.g. 1 becomes "1".
			value.add(Integer.valueOf(price_area).toString());
			value.add(stageId);
			value.add(goodsId);
			value.add(keywords_list);
			// curStatus keeps its sign when converted, so -2 is sent as "-2" and -1 as "-1".
			value.add(Integer.valueOf(curStatus).toString());
			value.add(Integer.valueOf(z_index).toString());
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"yg_goods_info.do", param, value, resultListener);
		}

	}

	/**
	 * Reads the yg_goods_info.do reply.
	 */
	public JSONObject fetchYgGoodsInfo() {
		return myApp.getProtocolContent("yg_goods_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param period
	 *            商品参与的期号
	 * @param goods_id
	 *            商品的ID
	 * @param user_id
	 *            用户的ID
	 * @param resultListener
	 */
	public void requestUserYgCode(Context context, boolean needCache,
			String period, String goods_id, String user_id,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("querycodes.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// period, goods_id and user_id are sent in argument order to querycodes.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("period");
			param.add("goods_id");
			param.add("user_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(period);
			value.add(goods_id);
			value.add(user_id);
			myApp.getProtocol().request(context, needCache, false,
					"querycodes.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the querycodes.do reply.
	 */
	public JSONObject fetchUserYgCode() {
		return myApp.getProtocolContent("querycodes.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param user_id
	 *            用户的ID
	 * @param resultListener
	 */
	public void requestUserAddressList(Context context, boolean needCache,
			String user_id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("member_address_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			// The user_id argument is sent under the name uid.
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(user_id);
			myApp.getProtocol().request(context, needCache, false,
					"member_address_list.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the member_address_list.do reply.
	 */
	public JSONObject fetchUserAddressList() {
		return myApp.getProtocolContent("member_address_list.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param stage_id
	 *            商品的期号
	 * @param goods_id
	 *            商品的ID
	 * @param goods_publishState
	 *            1：开奖结果 2：参与纪录 4：中奖记录
	 * @param resultListener
	 */
	public void requestYgGoodsCalcInfo(Context context, boolean needCache,
			String goods_publishState, String stage_id, String goods_id,
			int page, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("yg_goods_calc_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Value order follows these names, stage_id then goods_id then goods_publishState. The
			// argument list puts goods_publishState first, so callers must not reorder by
			// position.
			ArrayList<String> param = new ArrayList<>();
			param.add("stage_id");
			param.add("goods_id");
			param.add("goods_publishState");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(stage_id);
			value.add(goods_id);
			value.add(goods_publishState);
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"yg_goods_calc_info.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the yg_goods_calc_info.do reply.
	 */
	public JSONObject fetchYgGoodsCalcInfo() {
		return myApp.getProtocolContent("yg_goods_calc_info.do");
	}

	/**
	 * 登录，成功后保存用户信息、用户名密码和用户名历史
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 *            1：用户名 2：手机号 3：邮箱
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码
	 */

	public void requestUserInfoLogin(Context context, boolean needCache,
			String operation, String username, String password,
			final ResultListener resultListener) {
		// Login has no DEBUG_OPEN branch and always goes to user_info.do. The caller's listener is
		// not handed to request directly; it is wrapped so the reply can be processed first.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		param.add("username");
		param.add("password");
		ArrayList<String> value = new ArrayList<>();
		value.add(operation);
		value.add(username);
		value.add(password);
		// The anonymous listener runs when request completes. It decides what, if anything, the
		// caller's listener receives.
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						// On failure nothing is parsed or stored, and control falls straight to
						// the final forward with isSucc false.
						if (isSucc) {

							// 1.处理服务器返回信息
							JSONObject rootJson = myApp.getProtocol()
									.fetchUserInfoLogin();
							// The reply is read back through fetchUserInfoLogin, i.e. the stored
							// user_info.do content. A null reply skips parsing, yet the credential
							// and history steps below still run.
							if (rootJson != null) {
								try {
									Gson gson = new Gson();
									// getJSONArray throws when deliver_address_array is missing or
									// not an array. The catch below then treats the whole login as
									// failed.
									JSONArray address_array = rootJson
											.getJSONArray("deliver_address_array");
									List<AddressBean> addressList = new ArrayList<>();
									// Each element is taken as a string and parsed by Gson into an
									// AddressBean. A malformed element throws and ends up in the
									// same catch.
									for (int i = 0; i < address_array.length(); i++) {
										AddressBean bank = gson.fromJson(
												address_array.getString(i),
												AddressBean.class);
										addressList.add(bank);
									}
									// Gson maps the whole reply onto UserBean by field name. Keys
									// without a matching field are skipped, and fields without a
									// key keep their defaults.
									UserBean userBean = gson.fromJson(
											rootJson.toString(), UserBean.class);
									// Stores the parsed user on the application object. This only
									// happens when every step above succeeded.
									myApp.setUseInfoVo(userBean);
								} catch (Exception e) {
									e.printStackTrace();
									// On a parse error the user sees a toast with the exception
									// message. The method then returns true without calling the
									// caller's listener, so that caller gets no callback for this
									// login.
									myApp.showToastInfo("登录失败! 服务器消息格式错误! ("
											+ e.getMessage() + ")");
									return true;
								}
							}

							// 2.保存用户名密码
							if (username != null && password != null) {
								// Both username and password must be non-null for anything to be
								// written. commit writes synchronously, so they are stored before
								// the history update begins.
								SharedPreferences.Editor edit = myApp.getPreferences().edit();
								edit.putString("username", username);
								edit.putString("password", password);
								edit.commit();

								// 3.用户名历史缓存
								String usernameCache = SharedPreferencesUtil
										.getString(GlobalConfig.APP,
												"usernameCache", "", context)
										.trim();
								// usernameCache is a comma-separated list of recent usernames,
								// read from the GlobalConfig.APP preferences and trimmed. A value
								// containing a comma is handled as a list, one without as a single
								// name.
								if (usernameCache.contains(",")) {
									List<String> nameList = Arrays
											.asList(usernameCache.split(","));
									// Rebuilds the list from at most its first three entries, each
									// followed by a comma. While doing so it notes whether the
									// current username is already among them; both branches append
									// the entry the same way.
									StringBuilder sb = new StringBuilder();
									boolean isExist = false;
									for (int i = 0; i < 3
											&& i < nameList.size(); i++) {
										if (username.equals(nameList.get(i))) {
											isExist = true;
											sb.append(nameList.get(i) + ",");
										} else {
											sb.append(nameList.get(i) + ",");
										}
									}
									// Drops the trailing comma so sb holds plain names, e.g.
									// entries a, b, c become "a,b,c".
									if (sb.charAt(sb.length() - 1) == ',') {
										sb.deleteCharAt(sb.length() - 1);
									}

									// A username already in the list leaves the order unchanged
									// but trims it to three entries: cache "a,b,c,d" with user b
									// stores "a,b,c".
									if (isExist) {
										SharedPreferencesUtil
												.putString(
														GlobalConfig.APP,
														"usernameCache",
														sb.toString(), context);
									} else {
										if (3 < Arrays
												.asList(sb.toString().split(","))
												.size()) {
											sb = new StringBuilder(
													sb.substring(0,
															sb.lastIndexOf(",")));
										}
										// A new username goes in front of up to three earlier
										// ones: cache "a,b,c,d" with user e stores "e,a,b,c".
										SharedPreferencesUtil.putString(
												GlobalConfig.APP,
												"usernameCache", username + ","
														+ sb.toString(),
												context);
									}
								} else {
									// Without a comma the cache holds at most one name. A
									// different user is put in front, so cache "a" with user b
									// stores "b,a"; the same name leaves the cache unchanged.
									if (!usernameCache.equals(username.trim())) {
										SharedPreferencesUtil.putString(
												GlobalConfig.APP,
												"usernameCache", username + ","
														+ usernameCache,
												context);
									}
								}
							}
						}

						// Forwards isSucc as received but always pairs it with
						// RESULT_LISTENER_CODE_SUCCEED, so the incoming code never reaches the
						// caller. The caller's return value becomes the wrapper's return value.
						return resultListener.OnResult(isSucc,
								ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
					}
				});
	}

	/**
	 * Reads the same user_info.do key as every other user fetcher here. After a successful login
	 * it holds the login reply until the next user_info.do request replaces it.
	 */
	public JSONObject fetchUserInfoLogin() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 第三方登录验证
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param loginType
	 * @param openId
	 * @param content
	 * @param fromActivity
	 *            来源activity
	 * @param resultListener
	 */
	public void requestUserInfoOtherLogin(final Context context,
			boolean needCache, String operation, final String loginType,
			final String openId, final String content,
			final String fromActivity, final ResultListener resultListener) {

		// Only operation and content go to the server. loginType, openId and fromActivity stay on
		// the client and are used to choose whether to open the phone-binding screen.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		param.add("content");
		ArrayList<String> value = new ArrayList<>();
		value.add(operation);
		value.add(content);

		// Like requestUserInfoLogin, the caller's listener is wrapped so the reply can be acted on
		// before the caller hears of it.
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {

							// 1.处理服务器返回信息
							JSONObject rootJson = myApp.getProtocol()
									.fetchUserInfoOtherLogin();
							// A null reply skips all routing and parsing and goes straight to the
							// final forward.
							if (rootJson != null) {
								try {
									// optString does not throw on a missing key, so a reply
									// without login_status counts as not "-1" and takes the
									// logged-in path below.
									String login_status = rootJson
											.optString("login_status");
									// fromActivity must be non-null because equals is called on
									// it. Coming from "setting" always opens the binding screen,
									// whatever login_status says, and no user data is stored.
									if (fromActivity.equals("setting")) {
										Intent intent = new Intent(context,
												UserLoginBindTelephoneAct.class);
										// The extras fromAct, loginType and openId travel to
										// UserLoginBindTelephoneAct. requestUserBindTelephone
										// later takes the same loginType and openId.
										intent.putExtra("fromAct",
												fromActivity);
										intent.putExtra("loginType", loginType);
										intent.putExtra("openId", openId);
										context.startActivity(intent);
									} else {
										// Any status other than "-1" is treated as an existing
										// account, and the user is parsed and stored as in
										// requestUserInfoLogin. A status of "-1" opens the binding
										// screen instead.
										if (!login_status.equals("-1")) {
											Gson gson = new Gson();
											// optJSONArray returns null for a missing or non-array
											// key, and the following length() call then throws.
											// The catch turns that into the format-error toast and
											// skips the caller's listener.
											JSONArray address_array = rootJson
													.optJSONArray("deliver_address_array");
											List<AddressBean> addressList = new ArrayList<>();
											for (int i = 0; i < address_array
													.length(); i++) {
												AddressBean address = gson.fromJson(
														address_array
																.getString(i),
														AddressBean.class);
												addressList.add(address);
											}
											// The bank array is parsed the same way into
											// UserBankBean objects, element by element, each read
											// as a string first.
											JSONArray bank_array = rootJson
													.optJSONArray("deliver_bank_array");
											List<UserBankBean> bankList = new ArrayList<>();
											for (int i = 0; i < bank_array
													.length(); i++) {
												UserBankBean bank = gson.fromJson(
														bank_array.getString(i),
														UserBankBean.class);
												bankList.add(bank);
											}
											// The whole reply is mapped onto UserBean, as in the
											// plain login.
											UserBean userBean = gson.fromJson(
													rootJson.toString(),
													UserBean.class);
											// After the user is stored, content is saved under the
											// openId_type preference key in the GlobalConfig.APP
											// preferences.
											myApp.setUseInfoVo(userBean);
											// android记录用户登录类型
											SharedPreferencesUtil
													.putString(
															GlobalConfig.APP,
															"openId_type",
															content, context);
										} else {
											// Status "-1" sends the user to bind a phone number,
											// carrying the same three extras as the "setting"
											// path.
											Intent intent = new Intent(
													context,
													UserLoginBindTelephoneAct.class);
											intent.putExtra("fromAct",
													fromActivity);
											intent.putExtra("loginType",
													loginType);
											intent.putExtra("openId", openId);
											context.startActivity(intent);
										}
									}

								} catch (Exception e) {
									// A parse or routing error shows the toast and returns true.
									// As in requestUserInfoLogin, the caller's listener is not
									// called on this path.
									e.printStackTrace();
									myApp.showToastInfo("登录失败! 服务器消息格式错误! ("
											+ e.getMessage() + ")");
									return true;
								}
							}

						}

						// Forwards isSucc with the code fixed to RESULT_LISTENER_CODE_SUCCEED.
						return resultListener.OnResult(isSucc,
								ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
					}
				});

	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param loginType
	 *            登录类型（微信 ，QQ）
	 * @param openId
	 *            第三方唯一标识
	 * @param content
	 * @param fromActivity
	 *            来源activity
	 * @param resultListener
	 */
	public void requestUserLoginMain(Context context, boolean needCache,
			String operation, final String loginType, final String openId,
			final String content, final String fromActivity,
			final ResultListener resultListener) {

		// Sends the same two fields to user_info.do as requestUserInfoOtherLogin but does nothing
		// with the reply. The result can still be read through any user_info.do fetcher.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		param.add("content");
		ArrayList<String> value = new ArrayList<>();
		value.add(operation);
		value.add(content);

		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						// The wrapper's only effect is to replace the incoming code with
						// RESULT_LISTENER_CODE_SUCCEED before forwarding isSucc.
						return resultListener
								.OnResult(isSucc,
										ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
					}
				});

	}

	/**
	 * 第三方绑定手机号
	 * 
	 * @param context
	 * @param needCache
	 * @param loginType
	 * @param openId
	 * @param UCmobile
	 * @param code
	 */
	public void requestUserBindTelephone(Context context, boolean needCache,
			String loginType, String openId, String UCmobile, String code,
			ResultListener resultListener) {
		// No DEBUG_OPEN branch: binding always contacts bind_other_loing_mobile.do with loginType,
		// openId, UCmobile and code in that order.
		ArrayList<String> param = new ArrayList<>();
		param.add("loginType");
		param.add("openId");
		param.add("UCmobile");
		param.add("code");
		ArrayList<String> value = new ArrayList<>();
		value.add(loginType);
		value.add(openId);
		value.add(UCmobile);
		value.add(code);
		myApp.getProtocol().request(context, needCache, false,
				"bind_other_loing_mobile.do", param, value, resultListener);
	}

	/**
	 * Reads the bind_other_loing_mobile.do reply.
	 */
	public JSONObject fetchUserBindTelephone() {
		return myApp.getProtocolContent("bind_other_loing_mobile.do");
	}

	/**
	 * Same user_info.do slot as fetchUserInfoLogin, holding the third-party login reply only until
	 * the next user_info.do request.
	 */
	public JSONObject fetchUserInfoOtherLogin() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码
	 * 
	 */
	public void requestUserInfoLogout(Context context, boolean needCache,
			String operation, String username, String password,
			final ResultListener resultListener) {
		// Logout always goes to the network and sends the same three names as login. Only the
		// operation value tells the server which action is meant.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		param.add("username");
		param.add("password");
		ArrayList<String> value = new ArrayList<>();
		value.add(operation);
		value.add(username);
		value.add(password);
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, resultListener);
	}

	/**
	 * Same user_info.do slot as the other user fetchers.
	 */
	public JSONObject fetchUserInfoLogout() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码
	 * @param telephone
	 *            手机号（也可以为邮箱号）
	 * @param registerCode
	 *            注册邀请码
	 * 
	 */
	public void requestUserInfoRegister(Context context, boolean needCache,
			String operation, String username, String password,
			String telephone, String registerCode,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The telephone argument is sent under the name mobile. registerCode keeps its own
			// name.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("username");
			param.add("password");
			param.add("mobile");
			param.add("registerCode");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(username);
			value.add(password);
			value.add(telephone);
			value.add(registerCode);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}

	}

	/**
	 * Reads user_info.do, shared with login and the other user operations.
	 */
	public JSONObject fetchUserInfoRegister() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 查看用户详细信息
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param gift_status
	 *            1: 正序，2：倒序
	 * @param page
	 * @param pay_red_count
	 *            1 ： 爱豆消费记录，2：红包使用记录
	 * @param resultListener
	 */

	public void requestUserDetail(Context context, boolean needCache,
			String operation, String uid, String gift_status, int page,
			int pay_red_count, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("gift_status");
			param.add("page");
			param.add("pay_red_count");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(gift_status);
			// page and pay_red_count are ints converted to text, e.g. page 2 and pay_red_count 1
			// become "2" and "1".
			value.add(String.valueOf(page));
			value.add(String.valueOf(pay_red_count));
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param gift_status
	 *            1: 正序，2：倒序
	 * @param page
	 * @param resultListener
	 */
	public void requestUserDetail(Context context, boolean needCache,
			String operation, String uid, String gift_status, int page,
			final ResultListener resultListener) {
		// Delegates with pay_red_count 0, so the server always receives "0" for that name from
		// this overload.
		requestUserDetail(context, needCache, operation, uid, gift_status,
				page, 0, resultListener);
	}

	/**
	 * user_info.do slot, the same one login and the account-edit requests use.
	 */
	public JSONObject fetchUserDetail() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 更换绑定手机
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param new_mobile
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserInfoUpdateTel(Context context, boolean needCache,
			String operation, String new_mobile, String uid,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// operation, new_mobile and uid are sent in argument order.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("new_mobile");
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(new_mobile);
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * Same user_info.do slot.
	 */
	public JSONObject fetchUserInfoUpdateTel() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 修改重置密码
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param my_mobile
	 * @param my_new_password
	 * @param resultListener
	 */
	public void requestUserInfoResetPassword(Context context,
			boolean needCache, String operation, String my_mobile,
			String my_new_password, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Three pairs: operation, my_mobile and my_new_password.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("my_mobile");
			param.add("my_new_password");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(my_mobile);
			value.add(my_new_password);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * Reads user_info.do like the other user fetchers.
	 */
	public JSONObject etchUserInfoResetPassword() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param my_old_password
	 * @param my_new_password
	 * @param resultListener
	 */
	public void requestUserInfoPassword(Context context, boolean needCache,
			String operation, String my_old_password, String my_new_password,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Old and new passwords are sent under my_old_password and my_new_password, after
			// operation.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("my_old_password");
			param.add("my_new_password");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(my_old_password);
			value.add(my_new_password);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * Same user_info.do slot.
	 */
	public JSONObject etchUserInfoPassword() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 修改用户名
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param new_nickname
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserInfoName(Context context, boolean needCache,
			String operation, String new_nickname, String uid,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The nickname goes under new_nickname, followed by uid.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("new_nickname");
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(new_nickname);
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoName() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 设置用户头像
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param user_icon_image
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserInfoIcon(Context context, boolean needCache,
			String operation, String user_icon_image, String uid,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// user_icon_image is sent as given. Any encoding of the image is up to the caller.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("user_icon_image");
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(user_icon_image);
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoIcon() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 用户收藏夹
	 * 
	 * @param context
	 * @param needCache
	 * @param collect_goods_id
	 *            商品ID 如果为-1就不填
	 * @param collect_goods_count
	 *            数据量
	 * @param collect_goods_stage_begin
	 *            开始的递增期数
	 * @param collect_goods_stage_end
	 *            结束的递增期数 ：（开始 结束都不填 为默认查看所有）
	 * @param page
	 * @param resultListener
	 */
	public void requestUserInfoCollect(Context context, boolean needCache,
			int collect_goods_id, int collect_goods_count,
			int collect_goods_stage_begin, int collect_goods_stage_end,
			int page, final ResultListener resultListener) {
		super.loadAssetsJson("user_info.do");
		new Thread(new TestThread(new TestHandler(resultListener))).start();
	}

	/**
	 * Reads user_info.do.
	 */
	public JSONObject fetchUserInfoCollect() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 爱豆查看
	 * 
	 * @param context
	 * @param needCache
	 * @param yg_pay_check_ids
	 * @param notax_pay_check_ids
	 * @param resultListener
	 */
	public void requestUserInfoPayCheck(Context context, boolean needCache,
			String yg_pay_check_ids, String notax_pay_check_ids,
			final ResultListener resultListener) {
		// The operation value is fixed to yg_pay_check, so callers supply only the two id lists.
		// There is no DEBUG_OPEN branch.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		param.add("yg_pay_check_ids");
		param.add("notax_pay_check_ids");
		ArrayList<String> value = new ArrayList<>();
		value.add("yg_pay_check");
		value.add(yg_pay_check_ids);
		value.add(notax_pay_check_ids);
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, resultListener);

	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoPayCheck() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param cartList
	 * @param resultListener
	 */
	public void requestUserInfoCheckCartList(Context context,
			boolean needCache, String uid, JSONObject cartList,
			final ResultListener resultListener) {
		// cartList is serialized with JSONObject.toString. A null cartList throws
		// NullPointerException here, before any request is made.
		ArrayList<String> param = new ArrayList<>();
		param.add("uid");
		param.add("cart");
		ArrayList<String> value = new ArrayList<>();
		value.add(uid);
		value.add(cartList.toString());
		myApp.getProtocol().request(context, needCache, false,
				"checkCartList.do", param, value, resultListener);

	}

	/**
	 * Both cart-check variants post to checkCartList.do, so this and fetchUserInfoCheckCartListNew
	 * read the same stored reply.
	 */
	public JSONObject fetchUserInfoCheckCartList() {
		return myApp.getProtocolContent("checkCartList.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param cartList
	 * @param resultListener
	 */
	public void requestUserInfoCheckCartListNew(Context context,
			boolean needCache, String uid, String cartList,
			final ResultListener resultListener) {
		// Same names as requestUserInfoCheckCartList, but the cart arrives already as text.
		// Calling toString on a String returns that same string.
		ArrayList<String> param = new ArrayList<>();
		param.add("uid");
		param.add("cart");
		ArrayList<String> value = new ArrayList<>();
		value.add(uid);
		value.add(cartList.toString());
		// Prints uid and the cart text to standard output on every call.
		System.out.println("uid" + uid);
		System.out.println("cart" + cartList.toString());
		myApp.getProtocol().request(context, needCache, false,
				"checkCartList.do", param, value, resultListener);

	}

	/**
	 * Same checkCartList.do slot as fetchUserInfoCheckCartList.
	 */
	public JSONObject fetchUserInfoCheckCartListNew() {
		return myApp.getProtocolContent("checkCartList.do");
	}

	/**
	 * 进行支付
	 * 
	 * @param context
	 * @param needCache
	 * @param yg_pay_Ip
	 * @param pay_money
	 * @param pay_goods_list
	 * @param pay_gift_id
	 * @param isUserMoney
	 * @param pcflag
	 * @param payToken
	 * @param resultListener
	 */
	public void requestUserInfoPay(Context context, boolean needCache,
			String yg_pay_Ip, double pay_money, String pay_goods_list,
			String pay_gift_id, int isUserMoney, int pcflag, String payToken,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("pay.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Arguments are renamed on the wire: yg_pay_Ip becomes ip, pay_money total,
			// pay_goods_list cart, pay_gift_id rid, isUserMoney isUseMoney and payToken
			// APKmemberPayToken.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			param.add("ip");
			param.add("total");
			param.add("cart");
			param.add("rid");
			param.add("isUseMoney");
			param.add("pcflag");
			param.add("APKmemberPayToken");
			value.add(yg_pay_Ip);
			// Double.toString gives pay_money 10 as "10.0" and 12.5 as "12.5". Values of 10^7 or
			// more switch to E notation, e.g. "1.0E7".
			value.add(Double.valueOf(pay_money).toString());
			value.add(pay_goods_list);
			value.add(pay_gift_id);
			// isUserMoney and pcflag are ints sent as plain decimal text.
			value.add(Integer.valueOf(isUserMoney).toString());
			value.add(Integer.valueOf(pcflag).toString());
			value.add(payToken);
			myApp.getProtocol().request(context, needCache, false,
					"pay.do", param, value, resultListener);
		}

	}

	/**
	 * Reads the pay.do reply.
	 */
	public JSONObject fetchUserInfoPay() {
		return myApp.getProtocolContent("pay.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param tradeNumber
	 * @param money
	 */
	public void requestUserPayRecharge(Context context, boolean needCache,
			String uid, String tradeNumber, double money,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			param.add("uid");
			param.add("tradeNumber");
			param.add("money");
			value.add(uid);
			value.add(tradeNumber);
			value.add(String.valueOf(money));
			myApp.getProtocol().request(context, needCache, false,
					"", param, value, resultListener);
		}
	}

	public JSONObject fetchUserPayRecharge() {
		return myApp.getProtocolContent("");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestYouLikeGoods(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The network branch posts uid to guess_like.do.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			param.add("uid");
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"guess_like.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the guess_like.do reply.
	 */
	public JSONObject fetchYouLikeGoods() {
		return myApp.getProtocolContent("guess_like.do");
	}

	/**
	 * 查看购物车
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param goods_id_list
	 * @param resultListener
	 */
	public void requestChectCart(Context context, boolean needCache,
			String uid, String goods_id_list,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("check_cart.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Names and values are added in pairs rather than as two blocks. Both lists still end
			// up as uid then goods_id_list.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			param.add("uid");
			value.add(uid);
			param.add("goods_id_list");
			value.add(goods_id_list);
			myApp.getProtocol().request(context, needCache, false,
					"check_cart.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the check_cart.do reply.
	 */
	public JSONObject fetchCheckCart() {
		return myApp.getProtocolContent("check_cart.do");
	}

	/**
	 * 查询支付详情
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestPayDetail(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("pay_user_detail.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts uid alone to pay_user_detail.do.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			param.add("uid");
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"pay_user_detail.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the pay_user_detail.do reply.
	 */
	public JSONObject fetchPayDetail() {
		return myApp.getProtocolContent("pay_user_detail.do");
	}

	/**
	 * 添加新地址
	 * 
	 * @param context
	 * @param needCache
	 * @param opration
	 * @param new_address_name
	 * @param new_address_phone
	 * @param new_address_province
	 * @param new_address_city
	 * @param new_address_area
	 * @param id_card_no
	 * @param new_address_detail
	 * @param old_address_id
	 * @param default_address_id
	 * @param new_address_id
	 * @param new_address_is_default
	 * @param alipay
	 * @param resultListener
	 */
	public void requestUserInfoAddress(Context context, boolean needCache,
			String opration, String new_address_name,
			String new_address_phone, String new_address_province,
			String new_address_city, String new_address_area,
			String id_card_no, String new_address_detail,
			String old_address_id, String default_address_id,
			String new_address_id, String new_address_is_default,
			String alipay, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Thirteen pairs. The opration argument is sent under the name operation, and the rest
			// keep their argument names.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("new_address_name");
			param.add("new_address_phone");
			param.add("new_address_province");
			param.add("new_address_city");
			param.add("new_address_area");
			param.add("id_card_no");
			param.add("new_address_detail");
			param.add("old_address_id");
			param.add("default_address_id");
			param.add("new_address_id");
			param.add("new_address_is_default");
			param.add("alipay");
			ArrayList<String> value = new ArrayList<>();
			value.add(opration);
			value.add(new_address_name);
			value.add(new_address_phone);
			value.add(new_address_province);
			value.add(new_address_city);
			value.add(new_address_area);
			value.add(id_card_no);
			value.add(new_address_detail);
			value.add(old_address_id);
			value.add(default_address_id);
			value.add(new_address_id);
			value.add(new_address_is_default);
			// alipay is the last value, matching the last name added above. Adding a field means
			// appending to both lists at the same position.
			value.add(alipay);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param yg_cancel_id
	 * @param resultListener
	 */
	public void requestUserBackBuy(Context context, boolean needCache,
			String operation, String uid, String yg_cancel_id,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// operation, uid and yg_cancel_id are sent in that order.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("yg_cancel_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(yg_cancel_id);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserBackBuy() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 晒单接口
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param share_image_list
	 * @param share_goods_id
	 * @param share_goods_stage
	 * @param share_content
	 * @param share_title
	 * @param resultListener
	 */
	public void requestUserShare(Context context, boolean needCache,
			String operation, String uid, String share_image_list,
			String share_goods_id, String share_goods_stage,
			String share_content, String share_title,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Seven pairs. share_image_list goes as a single string, so any joining of several
			// images happens in the caller.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("share_image_list");
			param.add("share_goods_id");
			param.add("share_goods_stage");
			param.add("share_content");
			param.add("share_title");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(share_image_list);
			value.add(share_goods_id);
			value.add(share_goods_stage);
			value.add(share_content);
			value.add(share_title);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserShare() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 晒单评论
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param share_order_id
	 * @param share_comment_content
	 * @param resultListener
	 */
	public void requestShareComment(Context context, boolean needCache,
			String operation, String uid, String share_order_id,
			String share_comment_content, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Four pairs: operation, uid, share_order_id and share_comment_content.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("share_order_id");
			param.add("share_comment_content");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(share_order_id);
			value.add(share_comment_content);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchShareComment() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 收货处理
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param receipt_type
	 * @param receipt_id
	 * @param receipt_goods_id
	 * @param receipt_goods_stage
	 * @param resultListener
	 */
	public void requestUserReceipt(Context context, boolean needCache,
			String operation, String uid, String receipt_type,
			String receipt_id, String receipt_goods_id,
			String receipt_goods_stage, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Six pairs identifying the receipt by type, id, goods id and goods stage.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("receipt_type");
			param.add("receipt_id");
			param.add("receipt_goods_id");
			param.add("receipt_goods_stage");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(receipt_type);
			value.add(receipt_id);
			value.add(receipt_goods_id);
			value.add(receipt_goods_stage);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserReceipt() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 领取金色代金卡
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param jsdai_card_list
	 * @param resultListener
	 */
	public void requestActivateCard(Context context, boolean needCache,
			String operation, String uid, String jsdai_card_list,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// jsdai_card_list is sent as one string after operation and uid.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("jsdai_card_list");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(jsdai_card_list);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchActivateCard() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 意见反馈
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param advice_content
	 * @param resultListener
	 */
	public void requestUserAdvice(Context context, boolean needCache,
			String operation, String uid, String advice_content,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// operation, uid and advice_content are sent in that order.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("uid");
			param.add("advice_content");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(uid);
			value.add(advice_content);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserAdvice() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 省市区
	 * 
	 * @param context
	 * @param needCache
	 * @param type
	 * @param id
	 * @param resultListener
	 */
	public void requestUserArea(Context context, boolean needCache,
			String type, String id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("area_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// type and id are posted to area_info.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("type");
			param.add("id");
			ArrayList<String> value = new ArrayList<>();
			value.add(type);
			value.add(id);
			myApp.getProtocol().request(context, needCache, false, "area_info.do",
					param, value, resultListener);
		}
	}

	/**
	 * Reads the area_info.do reply.
	 */
	public JSONObject fetchUserArea() {
		return myApp.getProtocolContent("area_info.do");
	}

	/**
	 * Reads user_info.do, the endpoint requestUserInfoAddress posts to.
	 */
	public JSONObject fetchUserInfoAddress() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestBank(Context context, boolean needCache,
			final ResultListener resultListener) {
		// bank_info.do takes no parameters and has no DEBUG_OPEN branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		myApp.getProtocol().request(context, needCache, false, "bank_info.do", param,
				value, resultListener);
	}

	/**
	 * Reads the bank_info.do reply.
	 */
	public JSONObject fetchBank() {
		return myApp.getProtocolContent("bank_info.do");
	}

	/**
	 * 银行卡删除
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param bankcardid
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserBankcardDelete(Context context, boolean needCache,
			String operation, String bankcardid, String uid,
			final ResultListener resultListener) {
		// The bankcardid argument is sent under the name bankcard_id.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		param.add("operation");
		param.add("bankcard_id");
		param.add("uid");
		value.add(operation);
		value.add(bankcardid);
		value.add(uid);
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, resultListener);
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserBankcardDelete() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 银行卡默认设置
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param bankcardid
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserBankcardDefault(Context context, boolean needCache,
			String operation, String bankcardid, String uid,
			final ResultListener resultListener) {
		// Uses exactly the same names as requestUserBankcardDelete. Only the operation value
		// separates deleting a card from making it the default.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		param.add("operation");
		param.add("bankcard_id");
		param.add("uid");
		value.add(operation);
		value.add(bankcardid);
		value.add(uid);
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, resultListener);
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserBankcardDefault() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 银行卡详情 。。 添加银行卡
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param uid
	 * @param bankcard_realName
	 * @param bankcard_bankName
	 * @param bankcard_bankSubName
	 * @param bankcard_cardNo
	 * @param bankcard_province
	 * @param bankcard_city
	 * @param bankcard_area
	 * @param resultListener
	 */
	public void requestUserBankcard(Context context, boolean needCache,
			String operation, String uid, String bankcard_realName,
			String bankcard_bankName, String bankcard_bankSubName,
			String bankcard_cardNo, String bankcard_province,
			String bankcard_city, String bankcard_area,
			final ResultListener resultListener) {
		// Nine pairs, all under the names of their arguments, posted to user_info.do without a
		// DEBUG_OPEN branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		param.add("operation");
		param.add("uid");
		param.add("bankcard_realName");
		param.add("bankcard_bankName");
		param.add("bankcard_bankSubName");
		param.add("bankcard_cardNo");
		param.add("bankcard_province");
		param.add("bankcard_city");
		param.add("bankcard_area");
		value.add(operation);
		value.add(uid);
		value.add(bankcard_realName);
		value.add(bankcard_bankName);
		value.add(bankcard_bankSubName);
		value.add(bankcard_cardNo);
		value.add(bankcard_province);
		value.add(bankcard_city);
		value.add(bankcard_area);
		myApp.getProtocol().request(context, needCache, false,
				"user_info.do", param, value, resultListener);
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserBankcard() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 用户网银币 查看兑换比例
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestUserInfoScore(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("intergral_exchange_query.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts uid to intergral_exchange_query.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"intergral_exchange_query.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the intergral_exchange_query.do reply.
	 */
	public JSONObject fetchUserInfoScore() {
		return myApp.getProtocolContent("intergral_exchange_query.do");
	}

	/**
	 * 公益币兑换积分 预览和实际兑换
	 * 
	 * @param context
	 * @param needCache
	 * @param inputYgb
	 * @param uid
	 * @param resultListener
	 */
	public void requestExchangeScore(Context context, boolean needCache,
			String inputYgb, String uid, final ResultListener resultListener) {

		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("intergral_exchange.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// uid is sent before inputYgb even though the method takes inputYgb first.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("inputYgb");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(inputYgb);
			myApp.getProtocol().request(context, needCache, false,
					"intergral_exchange.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the intergral_exchange.do reply.
	 */
	public JSONObject fetchExchangeScore() {
		return myApp.getProtocolContent("intergral_exchange.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param recharge_money
	 * @param recharge_trade_type
	 * @param yg_recharge_card_no
	 * @param yg_recharge_card_pwd
	 */
	public void requestUserInfoRecharge(Context context, boolean needCache,
			String recharge_money,
			String recharge_trade_type, String yg_recharge_card_no,
			String yg_recharge_card_pwd, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("notax_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The operation value is fixed to recharge, and the caller supplies only the amount,
			// trade type and card fields.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("recharge_money");
			param.add("recharge_trade_type");
			param.add("yg_recharge_card_no");
			param.add("yg_recharge_card_pwd");
			ArrayList<String> value = new ArrayList<>();
			value.add("recharge");
			value.add(recharge_money);
			value.add(recharge_trade_type);
			value.add(yg_recharge_card_no);
			value.add(yg_recharge_card_pwd);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoRecharge() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param withdraw_amount
	 * @param withdraw_bankcard_id
	 * @param resultListener
	 */
	public void requestUserInfoWithdraw(Context context, boolean needCache,
			String operation, String withdraw_amount,
			String withdraw_bankcard_id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("notax_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// operation, withdraw_amount and withdraw_bankcard_id are sent in that order.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("withdraw_amount");
			param.add("withdraw_bankcard_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(withdraw_amount);
			value.add(withdraw_bankcard_id);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoWithdraw() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 
	 * @param context
	 * @param needCache
	 * @param operation
	 * @param transfer_amount
	 */
	public void requestUserInfoTransfer(Context context, boolean needCache,
			String operation, String transfer_amount,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("notax_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// operation and transfer_amount are the only two pairs.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("transfer_amount");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(transfer_amount);
			myApp.getProtocol().request(context, needCache, false,
					"user_info.do", param, value, resultListener);
		}
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoTransfer() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 用户签到
	 */
	public void requestUserInfoSingIn(Context context,
			final ResultListener resultListener) {
		// Sign-in takes no needCache argument: true is always passed, and the operation value is
		// fixed to sign_in.
		ArrayList<String> param = new ArrayList<>();
		param.add("operation");
		ArrayList<String> value = new ArrayList<>();
		value.add("sign_in");
		myApp.getProtocol().request(context, true, false,
				"user_info.do", param, value, resultListener);
	}

	/**
	 * user_info.do slot.
	 */
	public JSONObject fetchUserInfoSingIn() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param goods_id
	 * @param page
	 */
	public void requestNoTaxGoodsInfo(Context context, boolean needCache,
			String goods_id, int page, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("notax_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("goods_id");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			// String.valueOf on a String returns it unchanged. A null goods_id becomes the text
			// "null" rather than a null entry.
			value.add(String.valueOf(goods_id));
			value.add(Integer.valueOf(page).toString());
			myApp.getProtocol().request(context, needCache, false,
					"notax_goods_info.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the notax_goods_info.do reply.
	 */
	public JSONObject fetchNoTaxGoodsInfo() {
		return myApp.getProtocolContent("notax_goods_info.do");
	}

	/**
	 * @param context
	 * @param needCache
	 * @param sms_phone
	 * @param sms_code
	 * @param sms_purpose
	 *            是否注册：1是，0否
	 * @param email_phone
	 * @param email_code
	 * @param email_purpose
	 *            是否注册
	 */
	public void requestCodeInfo(Context context, boolean needCache,
			String operation, String sms_phone, String sms_code,
			String sms_purpose, String email_phone, String email_code,
			String email_purpose, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("code_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Four pairs are posted: operation, sms_phone, sms_code and sms_purpose.
			ArrayList<String> param = new ArrayList<>();
			param.add("operation");
			param.add("sms_phone");
			param.add("sms_code");
			param.add("sms_purpose");
			ArrayList<String> value = new ArrayList<>();
			value.add(operation);
			value.add(sms_phone);
			value.add(sms_code);
			value.add(sms_purpose);
			myApp.getProtocol().request(context, needCache, false,
					"code_info.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the code_info.do reply.
	 */
	public JSONObject fetchCodeInfo() {
		return myApp.getProtocolContent("code_info.do");
	}

	/**
	 * 最新公告
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestNewNotice(Context context, boolean needCache,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("notices.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// notices.do takes no parameters.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			myApp.getProtocol().request(context, needCache, false, "notices.do",
					param, value, resultListener);
		}
	}

	/**
	 * Reads the notices.do reply.
	 */
	public JSONObject fetchNewNotice() {
		return myApp.getProtocolContent("notices.do");
	}

	/**
	 * 佣金记录查询
	 */
	public void requestBrokerageRecord(Context context, boolean needCache,
			String uid, String btype, int page,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("brokerage_record.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("btype");
			param.add("page");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(btype);
			// page is converted to text, e.g. 4 becomes "4". uid and btype go as given.
			value.add(String.valueOf(page));
			myApp.getProtocol().request(context, needCache, false,
					"brokerage_record.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the brokerage_record.do reply.
	 */
	public JSONObject fetchBrokerageRecord() {
		return myApp.getProtocolContent("brokerage_record.do");
	}

	/**
	 * 银行卡列表
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestBankList(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			// Posts uid to bank_list.do.
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"bank_list.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_list.do reply.
	 */
	public JSONObject fetchBankList() {
		return myApp.getProtocolContent("bank_list.do");
	}

	/**
	 * 银行名称列表
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestBankNameList(Context context, boolean needCache,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_name_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// bank_name_list.do takes no parameters.
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			myApp.getProtocol().request(context, needCache, false,
					"bank_name_list.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_name_list.do reply.
	 */
	public JSONObject fetchBankNameList() {
		return myApp.getProtocolContent("bank_name_list.do");
	}

	/**
	 * 添加银行卡
	 * 
	 * @param context
	 * @param needCache
	 * @param realName
	 * @param bankName
	 * @param bankSubName
	 * @param cardNo
	 * @param province
	 * @param city
	 * @param area
	 * @param uid
	 * @param resultListener
	 */
	public void requestBankAdd(Context context, boolean needCache,
			String realName, String bankName, String bankSubName,
			String cardNo, String province, String city, String area,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_add.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Eight pairs, with uid last. This order differs from requestUserBankcard, which puts
			// uid second and uses bankcard_ prefixed names.
			ArrayList<String> param = new ArrayList<>();
			param.add("realName");
			param.add("bankName");
			param.add("bankSubName");
			param.add("cardNo");
			param.add("province");
			param.add("city");
			param.add("area");
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(realName);
			value.add(bankName);
			value.add(bankSubName);
			value.add(cardNo);
			value.add(province);
			value.add(city);
			value.add(area);
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"bank_add.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_add.do reply.
	 */
	public JSONObject fetchBankAdd() {
		return myApp.getProtocolContent("bank_add.do");
	}

	/**
	 * 删除银行卡
	 * 
	 * @param context
	 * @param needCache
	 * @param bank_id
	 * @param resultListener
	 */
	public void requestBankDelete(Context context, boolean needCache,
			String bank_id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_delete.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts bank_id to bank_delete.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("bank_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(bank_id);
			myApp.getProtocol().request(context, needCache, false,
					"bank_delete.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_delete.do reply.
	 */
	public JSONObject fetchBankDelete() {
		return myApp.getProtocolContent("bank_delete.do");
	}

	/**
	 * 银行卡设置默认
	 * 
	 * @param context
	 * @param needCache
	 * @param bank_id
	 */
	public void requestBankDefault(Context context, boolean needCache,
			String bank_id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_default.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts bank_id to bank_default.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("bank_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(bank_id);
			myApp.getProtocol().request(context, needCache, false,
					"bank_default.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_default.do reply.
	 */
	public JSONObject fetchBankDefault() {
		return myApp.getProtocolContent("bank_default.do");
	}

	/**
	 * 更新银行卡
	 * 
	 * @param context
	 * @param needCache
	 * @param realName
	 * @param bankName
	 * @param bankSubName
	 * @param cardNo
	 * @param province
	 * @param city
	 * @param area
	 * @param uid
	 * @param isDefault
	 * @param ID
	 * @param resultListener
	 */
	public void requestBankUpdate(Context context, boolean needCache,
			String realName, String bankName, String bankSubName,
			String cardNo, String province, String city, String area,
			String uid, int isDefault, String ID,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_update.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Ten pairs. The first eight match requestBankAdd, then isDefault and the card's ID
			// under the lowercase name id.
			ArrayList<String> param = new ArrayList<>();
			param.add("realName");
			param.add("bankName");
			param.add("bankSubName");
			param.add("cardNo");
			param.add("province");
			param.add("city");
			param.add("area");
			param.add("uid");
			param.add("isDefault");
			param.add("id");
			ArrayList<String> value = new ArrayList<>();
			value.add(realName);
			value.add(bankName);
			value.add(bankSubName);
			value.add(cardNo);
			value.add(province);
			value.add(city);
			value.add(area);
			value.add(uid);
			// isDefault is an int sent as text, e.g. 1 becomes "1".
			value.add(String.valueOf(isDefault));
			value.add(ID);
			myApp.getProtocol().request(context, needCache, false,
					"bank_update.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_update.do reply.
	 */
	public JSONObject fetchBankUpdate() {
		return myApp.getProtocolContent("bank_update.do");
	}

	/**
	 * 根据银行卡的ID，查银行卡详情
	 * 
	 * @param context
	 * @param needCache
	 * @param bank_id
	 * @param resultListener
	 */
	public void requestBankDetail(Context context, boolean needCache,
			String bank_id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("bank_detail.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts bank_id to bank_detail.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("bank_id");
			ArrayList<String> value = new ArrayList<>();
			value.add(bank_id);
			myApp.getProtocol().request(context, needCache, false,
					"bank_detail.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the bank_detail.do reply.
	 */
	public JSONObject fetchBankDetail() {
		return myApp.getProtocolContent("bank_detail.do");
	}

	/**
	 * 可提现
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestBrokerageUseable(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("get_brokerage_usable.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts uid to get_brokerage_usable.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"get_brokerage_usable.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the get_brokerage_usable.do reply.
	 */
	public JSONObject fetchBrokerageUseable() {
		return myApp.getProtocolContent("get_brokerage_usable.do");
	}

	/**
	 * 钱包提现
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param bankId
	 * @param Money
	 * @param token
	 * @param resultListener
	 */
	public void requestBrokeragewithdraw(Context context, boolean needCache,
			String uid, String bankId, String Money, String token,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("brokerageWithdraw.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The token argument is sent under android_CommissionToken, and Money under lowercase
			// money.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("bankId");
			param.add("money");
			param.add("android_CommissionToken");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(bankId);
			// Money is already a String, so String.valueOf returns it unchanged. A null Money
			// becomes the text "null".
			value.add(String.valueOf(Money));
			value.add(token);
			myApp.getProtocol().request(context, needCache, false,
					"brokerageWithdraw.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the brokerageWithdraw.do reply.
	 */
	public JSONObject fetchBrokeragewithdraw() {
		return myApp.getProtocolContent("brokerageWithdraw.do");
	}

	/**
	 * 推广中心
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestPartnerData(Context context, boolean needCache,
			String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("partnerData.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts uid to partnerData.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"partnerData.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the partnerData.do reply.
	 */
	public JSONObject fetchPartnerData() {
		return myApp.getProtocolContent("partnerData.do");
	}

	/**
	 * 申请成为推广员
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param Info
	 * @param resultListener
	 */
	public void requestPartnerApply(Context context, boolean needCache,
			String uid, String Info, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("partnerApply.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// The Info argument is sent under lowercase info.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("info");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(Info);
			myApp.getProtocol().request(context, needCache, false,
					"partnerApply.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the partnerApply.do reply.
	 */
	public JSONObject fetchPartnerApply() {
		return myApp.getProtocolContent("partnerApply.do");
	}

	/**
	 * 查询下月是否可以提现
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param resultListener
	 */
	public void requestBrokerageWithdrawTimes(Context context,
			boolean needCache, String uid, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("brokerage_withdraw_times.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// Posts uid to brokerage_withdraw_times.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			myApp.getProtocol().request(context, needCache, false,
					"brokerage_withdraw_times.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the brokerage_withdraw_times.do reply.
	 */
	public JSONObject fetchBrokerageWithdrawTimes() {
		return myApp.getProtocolContent("brokerage_withdraw_times.do");
	}

	/**
	 * 退款
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param id
	 * @param resultListener
	 */
	public void requestRefund(Context context, boolean needCache, String uid,
			String id, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("refund.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			// uid and id are posted to refund.do.
			ArrayList<String> param = new ArrayList<>();
			param.add("uid");
			param.add("id");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(id);
			myApp.getProtocol().request(context, needCache, false,
					"refund.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the refund.do reply.
	 */
	public JSONObject fetchRefund() {
		return myApp.getProtocolContent("refund.do");
	}

	/**
	 * 检测更新
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestUpdate(Context context, boolean needCache,
			final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("checkUpdate.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("VersionCode");
			ArrayList<String> value = new ArrayList<>();
			// Concatenating with "" turns the version code into text, e.g. 12 becomes "12". It is
			// sent under VersionCode.
			value.add(Tools.getAppVersionCode(context) + "");
			myApp.getProtocol().request(context, needCache, false,
					"checkUpdate.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the checkUpdate.do reply.
	 */
	public JSONObject fetchUpdate() {
		return myApp.getProtocolContent("checkUpdate.do");
	}

	/**
	 * 支付令牌获取
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestPayToken(Context context, boolean needCache,
			final ResultListener resultListener) {
		// getPayToken.do takes no parameters and has no DEBUG_OPEN branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		myApp.getProtocol().request(context, needCache, false,
				"getPayToken.do", param, value, resultListener);
	}

	/**
	 * Reads the getPayToken.do reply, written by requestPayToken.
	 */
	public JSONObject fetchPayToken() {
		return myApp.getProtocolContent("getPayToken.do");
	}

	/**
	 * 确认修改密码
	 * 
	 * @param context
	 * @param needCache
	 * @param my_mobile
	 * @param sms_code
	 * @param my_new_password
	 * @param resultListener
	 */
	public void refreshResetPassword(Context context, boolean needCache,
			String my_mobile, String sms_code, String my_new_password,
			final ResultListener resultListener) {
		// Always goes to reset_password.do with my_mobile, sms_code and my_new_password, with no
		// debug branch.
		ArrayList<String> param = new ArrayList<>();
		param.add("my_mobile");
		param.add("sms_code");
		param.add("my_new_password");
		ArrayList<String> value = new ArrayList<>();
		value.add(my_mobile);
		value.add(sms_code);
		value.add(my_new_password);
		myApp.getProtocol().request(context, needCache, false,
				"reset_password.do", param, value, resultListener);
	}

	/**
	 * Reads the reset_password.do reply.
	 */
	public JSONObject fetchResetPassword() {
		return myApp.getProtocolContent("reset_password.do");
	}

	/**
	 * 解除绑定
	 * 
	 * @param context
	 * @param needCache
	 * @param uid
	 * @param loginType
	 * @param resultListener
	 */
	public void requestUnbindLogin(Context context, boolean needCache,
			String uid, String loginType, final ResultListener resultListener) {
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("unbind_other.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			// The uid argument is sent under the name user_id.
			param.add("user_id");
			param.add("loginType");
			ArrayList<String> value = new ArrayList<>();
			value.add(uid);
			value.add(loginType);
			myApp.getProtocol().request(context, needCache, false,
					"unbind_other.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the unbind_other.do reply.
	 */
	public JSONObject fetchUnbindLogin() {
		return myApp.getProtocolContent("unbind_other.do");
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param needCache
	 * @param sms_phone
	 * @param captcha
	 * @param sms_purpose
	 * @param resultListener
	 */
	public void fetchCodeRegMobileCode(Context context, boolean needCache,
			String sms_phone, String captcha, String sms_purpose,
			final ResultListener resultListener) {
		// Despite its fetch prefix, this overload sends a request. The no-argument
		// fetchCodeRegMobileCode below reads the reply, and captcha is sent first.
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("get_mobile_code.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			param.add("captcha");
			param.add("sms_phone");
			param.add("sms_purpose");
			ArrayList<String> value = new ArrayList<>();
			value.add(captcha);
			value.add(sms_phone);
			value.add(sms_purpose);
			myApp.getProtocol().request(context, needCache, false,
					"get_mobile_code.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the get_mobile_code.do reply.
	 */
	public JSONObject fetchCodeRegMobileCode() {
		return myApp.getProtocolContent("get_mobile_code.do");
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void fetchRegCaptcha(Context context, boolean needCache,
			final ResultListener resultListener) {
		// This overload sends a request to get_captcha.do with no parameters. The no-argument
		// overload reads the reply.
		if (GlobalConfig.DEBUG_OPEN) {
			super.loadAssetsJson("get_captcha.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
		} else {
			ArrayList<String> param = new ArrayList<>();
			ArrayList<String> value = new ArrayList<>();
			myApp.getProtocol().request(context, needCache, false,
					"get_captcha.do", param, value, resultListener);
		}
	}

	/**
	 * Reads the get_captcha.do reply.
	 */
	public JSONObject fetchRegCaptcha() {
		return myApp.getProtocolContent("get_captcha.do");
	}

	/**
	 * 获取首页菜单信息
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void refreshHomeMenuList(Context context, boolean needCache,
			final ResultListener resultListener) {
		// home_menu_list.do takes no parameters and has no debug branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		myApp.getProtocol().request(context, needCache, false,
				"home_menu_list.do", param, value, resultListener);
	}

	/**
	 * Reads the home_menu_list.do reply.
	 */
	public JSONObject fetchHomeMenuList() {
		return myApp.getProtocolContent("home_menu_list.do");
	}

	/**
	 * 
	 * @param context
	 * @param resultListener
	 */
	public void getCommissionToken(Context context,
			final ResultListener resultListener) {
		// needCache is always true here, and there is no debug branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		myApp.getProtocol().request(context, true, false,
				"get_commission_token.do", param, value, resultListener);
	}

	/**
	 * Reads the get_commission_token.do reply.
	 */
	public JSONObject fetchCommissionToken() {
		return myApp.getProtocolContent("get_commission_token.do");
	}

	/**
	 * 首页分类列表
	 * 
	 * @param context
	 * @param needCache
	 * @param resultListener
	 */
	public void requestClassList(Context context, boolean needCache,
			final ResultListener resultListener) {
		// class_list.do takes no parameters and has no debug branch.
		ArrayList<String> param = new ArrayList<>();
		ArrayList<String> value = new ArrayList<>();
		myApp.getProtocol().request(context, needCache, false,
				"class_list.do", param, value, resultListener);

	}

	/**
	 * Reads the class_list.do reply.
	 */
	public JSONObject fetchClassList() {
		return myApp.getProtocolContent("class_list.do");
	}

	// ----- internal class
	public static class TestThread implements Runnable {
		/**
		 * The handler that receives the single message, set once by the constructor. It was
		 * created on the requesting thread, not on this runnable's thread.
		 */
		TestHandler handler;

		public TestThread(TestHandler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// The message carries an empty Bundle. TestHandler never reads it, so only the
			// message's arrival matters.
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.setData(bundle);
			// sendMessage queues the message on the handler's Looper, so the worker thread ends
			// right after this call.
			handler.sendMessage(message);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it belongs to the Looper of the thread
	 * that creates it. Creating it on a thread that has not prepared a Looper throws a
	 * RuntimeException.
	 */
	public static class TestHandler extends Handler {
		/**
		 * The caller's listener, called once when the queued message arrives.
		 */
		ResultListener resultListener;

		public TestHandler(ResultListener resultListener) {
			this.resultListener = resultListener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Always reports success with RESULT_LISTENER_CODE_SUCCEED and ignores both msg and
			// the listener's return value. loadAssetsJson completed before the thread was started,
			// so any fetch made in OnResult runs after it.
			resultListener.OnResult(true,
					ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
		}
	}

}
