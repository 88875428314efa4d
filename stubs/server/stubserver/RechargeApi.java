package stubserver;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import payserver.PaymentServer;
import stubserver.AppServer.Request;
import stubserver.Store.User;

/**
 * Balance recharge (user_info.do operation "recharge"): makes a pending recharge order for the session's
 * user and answers with what the chosen channel's client code reads. The balance is credited only on a
 * paid notice from a pay service, and no pay stand-in ever sends one.
 */
public final class RechargeApi {

	/** The merchant known to the in-app payment module's server (payserver.PaymentServer). */
	public static final String JHF_MERID = "M200001";
	public static final String JHF_MERKEY = "jhf-merchant-key";
	/** Key this server signs the other channels' order data with. */
	private static final String SIGN_KEY = "recharge-sign-key";

	private final AppServer server;
	private int nextOrder = 1;

	RechargeApi(AppServer server) {
		this.server = server;
		server.route("user_info.do?operation=recharge", this::recharge);
		server.route("recharge_wap.do", this::wapOrder);
	}

	private Map<String, Object> recharge(Request req) {
		User u = AccountApi.current(req);
		if (u == null) {
			return AppServer.reply(0, "请先登录");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.param("recharge_money").trim());
		} catch (NumberFormatException e) {
			return AppServer.reply(0, "充值金额必须大于0");
		}
		if (amount.signum() <= 0) {
			return AppServer.reply(0, "充值金额必须大于0");
		}
		String type = req.param("recharge_trade_type");
		if (type.isEmpty()) {
			return AppServer.reply(0, "请选择支付方式");
		}
		Store.Recharge order = new Store.Recharge();
		synchronized (this) {
			order.orderNo = "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
		}
		order.userId = u.id;
		order.tradeType = type;
		order.amount = amount.stripTrailingZeros().toPlainString();
		order.time = System.currentTimeMillis();
		server.store.recharges.add(order);

		Map<String, Object> out = AppServer.reply(1, "订单已创建");
		Map<String, Object> pay = new LinkedHashMap<>();
		switch (type) {
		case "WX_APP":
			pay.put("appId", "wx_duobao");
			pay.put("partnerid", "1900000109");
			pay.put("prepayid", "wx" + order.orderNo);
			pay.put("noncestr", Long.toHexString(AppServer.RANDOM.nextLong()));
			pay.put("timestamp", String.valueOf(order.time / 1000));
			pay.put("sign", sign(pay));
			break;
		case "ZFB_APP":
			String msg = "partner=\"2088000000000000\"&out_trade_no=\"" + order.orderNo + "\"&subject=\"夺宝币充值\"&total_fee=\""
					+ order.amount + "\"";
			pay.put("msg", msg);
			pay.put("sign", md5(msg + SIGN_KEY));
			break;
		case "JD_APP":
			pay.put("currency", "CNY");
			pay.put("merchantJdPin", "");
			pay.put("merchantMobile", u.mobile);
			pay.put("merchantNum", "110000000001");
			pay.put("merchantRemark", "夺宝币充值");
			pay.put("merchantUserId", u.id);
			pay.put("notifyUrl", server.baseUrl() + "recharge_notify.do");
			pay.put("token", "");
			pay.put("tradeAmount", amount.movePointRight(2).toBigInteger().toString()); // in fen
			pay.put("tradeDescription", "充值" + order.amount + "夺宝币");
			pay.put("tradeName", "夺宝币充值");
			pay.put("tradeNum", order.orderNo);
			pay.put("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.time)));
			pay.put("merchantSign", sign(pay));
			break;
		case "JHF_APP":
			Map<String, String> f = new LinkedHashMap<>();
			f.put("version", "1.0");
			f.put("merid", JHF_MERID);
			f.put("mername", "英雄夺宝");
			f.put("policyid", "1");
			f.put("merorderid", order.orderNo);
			f.put("paymoney", order.amount);
			f.put("productname", "夺宝币充值");
			f.put("productdesc", "充值" + order.amount + "夺宝币");
			f.put("userid", u.id);
			f.put("username", u.mobile);
			f.put("email", "");
			f.put("phone", u.mobile);
			f.put("extra", "");
			f.put("custom", "");
			f.put("md5", PaymentServer.merchantSign(f, JHF_MERKEY));
			pay.putAll(f);
			break;
		default:
			// a web page channel (UP_WAP)
			out.put("recharge_url", server.baseUrl() + "recharge_wap.do?order_no=" + order.orderNo);
			return out;
		}
		out.put("result_json", Json.write(pay));
		return out;
	}

	/** The web channel's page: the order and its state. */
	private Map<String, Object> wapOrder(Request req) {
		for (Store.Recharge r : server.store.recharges) {
			if (r.orderNo.equals(req.param("order_no"))) {
				Map<String, Object> out = AppServer.reply(1, "");
				out.put("order_no", r.orderNo);
				out.put("amount", r.amount);
				out.put("state", r.state);
				return out;
			}
		}
		return AppServer.reply(0, "订单不存在");
	}

	private static String sign(Map<String, Object> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return md5(sb + SIGN_KEY);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
