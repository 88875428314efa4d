/*
 * Checks the stub server's points, commission and withdrawal rules directly, without Robolectric,
 * against its own AppServer started once for the class and stopped after it. Each Account adds a
 * store user with a fresh mobile and logs its ExtFlowTest client in, so its later posts run as
 * that user. Tests seed points and payments straight into the store, then compare the server's
 * messages and fields and the store's user fields. Numeric fields come back as Long, Double or
 * String depending on the field, so expected values match those types.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.AppServer;
import stubserver.Store.User;

/** The server's rules behind points, commission and withdrawal (its own server instance). */
public class ExtRulesTest {

	private static AppServer server;
	/**
	 * Shared by all tests so each Account gets its own mobile.
	 */
	private static int nextPhone = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static final class Account {
		final User user;
		final ExtFlowTest.Client client;

		Account(String invitedBy) throws Exception {
			// Pads the counter to four digits: the first account is 13909010000, the next
			// 13909010001.
			user = server.store.addUser(String.format("1390901%04d", nextPhone++), "abc12345", invitedBy);
			client = new ExtFlowTest.Client(server);
			// Login must answer res_code 1, which arrives as a Long.
			assertEquals(1L, client.post("user_info.do", "operation", "login", "username", user.mobile, "password", "abc12345")
					.get("res_code"));
		}

		Map<String, Object> post(String path, String... kv) throws Exception {
			return client.post(path, kv);
		}

		String msg(String path, String... kv) throws Exception {
			return (String) post(path, kv).get("res_msg");
		}
	}

	@Test
	public void pointsBuyCoinsOnlyWhilePointsLast() throws Exception {
		Account a = new Account(null);
		// 240 seeded points plus one sign-in give 250, so a sign-in adds 10; a second sign-in the
		// same day is refused.
		server.store.addScore(a.user, 240, "晒单奖励");
		a.post("user_info.do", "operation", "sign_in");
		assertEquals("今日已签到", a.msg("user_info.do", "operation", "sign_in"));
		assertEquals(250L, a.post("intergral_exchange_query.do", "uid", a.user.id).get("scoreBalance"));

		// 3 coins are refused and 2 accepted, leaving 250 − 200 = 50 points, so each coin costs
		// 100 points; 0 is refused as non-positive.
		assertEquals("积分不足", a.msg("intergral_exchange.do", "uid", a.user.id, "inputYgb", "3"));
		assertEquals("请输入大于零的值", a.msg("intergral_exchange.do", "uid", a.user.id, "inputYgb", "0"));
		assertEquals("兑换成功", a.msg("intergral_exchange.do", "uid", a.user.id, "inputYgb", "2"));
		assertEquals(50, a.user.score);
		assertEquals(2.0, a.user.balance, 0);

		// Point income lists 2 entries with the sign-in first; spending lists the 200 used.
		List<?> in = (List<?>) a.post("user_info.do", "operation", "score_in", "uid", a.user.id, "page", "1").get("score_in_array");
		List<?> out = (List<?>) a.post("user_info.do", "operation", "score_out", "uid", a.user.id, "page", "1").get("score_out_array");
		assertEquals(2, in.size());
		assertEquals("签到", ((Map<?, ?>) in.get(0)).get("type"));
		assertEquals(200L, ((Map<?, ?>) out.get(0)).get("score"));
		// another user's points cannot be asked for
		assertEquals("请先登录", a.msg("intergral_exchange.do", "uid", "1", "inputYgb", "1"));
	}

	@Test
	public void inviterEarnsShareOfInvitedUsersPayments() throws Exception {
		Account inviter = new Account(null);
		User invited = new Account(inviter.user.id).user, stranger = new Account(null).user;
		// The invited user pays 70 then 10, while the stranger's 100 is not counted for the
		// inviter.
		server.store.onPaid(invited, 70, "P1");
		server.store.onPaid(invited, 10, "P2");
		server.store.onPaid(stranger, 100, "P3");

		List<?> rows = (List<?>) inviter.post("brokerage_record.do", "uid", inviter.user.id, "btype", "1", "page", "1").get("List");
		assertEquals(2, rows.size());
		// Newest first: P2 earns 0.5 and P1 3.5, which is 5% of each payment, together 4.0 usable.
		assertEquals("P2", ((Map<?, ?>) rows.get(0)).get("sn"));
		assertEquals(0.5, ((Map<?, ?>) rows.get(0)).get("money"));
		assertEquals(3.5, ((Map<?, ?>) rows.get(1)).get("money"));
		assertEquals(4.0, inviter.post("get_brokerage_usable.do", "uid", inviter.user.id).get("brokerage_usable"));
		// The refresh reports the same commission as a two-decimal string.
		assertEquals("4.00", inviter.post("user_info.do", "operation", "refresh").get("commision_amount"));
	}

	@Test
	public void withdrawalNeedsFreshTokenOwnCardUsableMoneyAndMonthlyTimes() throws Exception {
		Account a = new Account(null);
		// 5% of 200 gives 10.00 usable commission.
		server.store.onPaid(new Account(a.user.id).user, 200, "P9"); // 10.00 usable
		a.user.banks.add(Map.of("id", "b1", "bankName", "招商银行", "cardNo", "6222020200112233445", "isDefault", "1"));
		String uid = a.user.id;

		// A token the server never issued is refused.
		assertEquals("请求已失效，请重新提交", a.msg("brokerageWithdraw.do", "uid", uid, "bankId", "b1", "money", "1",
				"android_CommissionToken", "made-up"));
		// Each case uses a fresh token, so only the named fault can cause the refusal: unknown
		// bank, zero amount, or 10.01 over the 10.00 usable.
		String[][] refused = { { "b2", "1", "请选择银行卡" }, { "b1", "0", "请输入大于零的值" }, { "b1", "10.01", "可提现佣金不足" } };
		for (String[] c : refused) {
			String token = (String) a.post("get_commission_token.do").get("token");
			assertEquals(c[2], a.msg("brokerageWithdraw.do", "uid", uid, "bankId", c[0], "money", c[1], "android_CommissionToken", token));
		}
		// Each token works once: the first use submits 2, and reusing it is refused as expired.
		for (int i = 0; i < 3; i++) {
			String token = (String) a.post("get_commission_token.do").get("token");
			assertEquals("提现申请已提交", a.msg("brokerageWithdraw.do", "uid", uid, "bankId", "b1", "money", "2",
					"android_CommissionToken", token));
			assertEquals("请求已失效，请重新提交", a.msg("brokerageWithdraw.do", "uid", uid, "bankId", "b1", "money", "2",
					"android_CommissionToken", token));
		}
		Map<String, Object> times = a.post("brokerage_withdraw_times.do", "uid", uid);
		// Three withdrawals use up the month, so a fourth with a fresh token is refused.
		assertEquals(3L, times.get("times"));
		assertEquals("0", times.get("can_withdraw"));
		String token = (String) a.post("get_commission_token.do").get("token");
		assertEquals("本月提现次数已用完", a.msg("brokerageWithdraw.do", "uid", uid, "bankId", "b1", "money", "1",
				"android_CommissionToken", token));

		Map<String, Object> usable = a.post("get_brokerage_usable.do", "uid", uid);
		// 10 − 3 × 2 leaves 4.0 usable, and the 6.0 withdrawn is reported as brokerage_free.
		assertEquals(4.0, usable.get("brokerage_usable"));
		assertEquals(6.0, usable.get("brokerage_free"));
	}
}
