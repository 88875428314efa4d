/*
 * Tests the bank-card screens against the shared stub server. UserBankCardAct lists cards, and
 * UserBankCardBindAct binds new ones through list dialogs for the bank and for a three-level area.
 * Helpers find whichever picker dialog has loaded rows, bind a card through the full form, and
 * build list rows to read a card's text colour or click its menu items. Assertions compare the
 * screen with the user's banks list in the server store, including the three-card limit and which
 * card is the default.
 */
package com.lorlania.ayuanofindianas;

import static com.lorlania.ayuanofindianas.UserLoginFlowTest.click;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.clickExpectToast;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.start;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.text;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.type;
import static com.lorlania.ayuanofindianas.UserProfileFlowTest.signedInUser;
import static com.lorlania.ayuanofindianas.UserProfileFlowTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserBankCardAct;
import com.lorlania.ayuanofindianas.act.user.UserBankCardBindAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAct;

import stubserver.AppServer;
import stubserver.Store.User;

/** Bank cards from the profile: bind with the bank and area pickers, list, default, delete, at most three. */
@RunWith(RobolectricTestRunner.class)
public class UserBankCardFlowTest {

	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static String newPhone() {
		// A separate prefix keeps this class's users apart from the other flow tests' users on the
		// shared server.
		return String.format("1370704%04d", nextPhone++);
	}

	/** The list dialog (bank or area picker) that is showing once its names arrived. */
	private static ListView pickerList() {
		// A one-element array lets the lambda set the result; of the showing pickers whose rows
		// have arrived, the last one in shown order wins.
		ListView[] found = new ListView[1];
		TestServer.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				ListView l = d.isShowing() ? (ListView) d.findViewById(R.id.repayment_list) : null;
				if (l != null && l.getAdapter().getCount() > 0) found[0] = l;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void pick(int pos) {
		ListView l = pickerList();
		// The picker's rows come from the server, so pickerList waits for them before the click.
		l.performItemClick(null, pos, pos);
	}

	private void bind(UserBankCardAct cards, String name, int bank, String cardNo) {
		click(cards, R.id.mybank_ib_addbank);
		UserBankCardBindAct bind = start(UserBankCardBindAct.class, shadowOf(cards).getNextStartedActivity());
		type(bind, R.id.addBank_name, name);
		click(bind, R.id.add_rl_bank);
		// The bank is chosen by row index; the three pick(0) calls below take row 0 at province,
		// city and district in turn.
		pick(bank);
		type(bind, R.id.addBank_et_bankNO, cardNo);
		click(bind, R.id.add_rl_area);
		pick(0);
		pick(0);
		pick(0);
		assertEquals("广东省 广州市 天河区", text(bind, R.id.addBank_tv_area));
		click(bind, R.id.addBank_btn);
		// The bind screen finishes only once the server has accepted the card.
		TestServer.await(() -> bind.isFinishing());
	}

	private static ListView list(UserBankCardAct cards) {
		return (ListView) cards.findViewById(R.id.mybank_lv);
	}

	private static ViewGroup row(UserBankCardAct cards, int pos) {
		return (ViewGroup) list(cards).getAdapter().getView(pos, null, list(cards));
	}

	private static int colorOf(UserBankCardAct cards, int pos) {
		// Text colour tells the default card (0xffdc0e0e) from the others (0xff333333).
		return ((TextView) row(cards, pos).findViewById(R.id.mybank_item_tv_bankNO)).getCurrentTextColor();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void cardsAreBoundListedMadeDefaultAndDeleted() {
		User u = signedInUser(server, app, newPhone());
		MainAct main = userTab(app);
		main.findViewById(R.id.user_icon).performClick();
		UserInfoAct info = start(UserInfoAct.class, shadowOf(main).getNextStartedActivity());
		click(info, R.id.user_info_bankcard);
		ActivityController<UserBankCardAct> c = Robolectric.buildActivity(UserBankCardAct.class,
				shadowOf(info).getNextStartedActivity()).setup();
		UserBankCardAct cards = c.get();

		bind(cards, "张三", 5, "6222020200112233445");
		c.pause().resume();
		// Pause and resume makes the list reload from the server, and the wait covers that reply.
		TestServer.await(() -> list(cards).getAdapter().getCount() == 1);
		assertEquals("招商银行", ((TextView) row(cards, 0).findViewById(R.id.mybank_item_tv_name)).getText().toString());
		assertEquals("6222020200112233445", ((TextView) row(cards, 0).findViewById(R.id.mybank_item_tv_bankNO)).getText().toString());
		// The first card bound becomes the default and is drawn in the default colour.
		assertEquals(0xffdc0e0e, colorOf(cards, 0));

		bind(cards, "张三", 0, "6222020200112233446");
		bind(cards, "张三", 1, "6222020200112233447");
		c.pause().resume();
		TestServer.await(() -> list(cards).getAdapter().getCount() == 3);
		// With three cards the add button hides, since three is the limit.
		assertEquals(View.GONE, cards.findViewById(R.id.mybank_ib_addbank).getVisibility());
		assertEquals(0xff333333, colorOf(cards, 1));

		// 设为默认 on the second row
		row(cards, 1).getChildAt(1).performClick();
		// Waits for both the reload and the colour change, because the list refreshes from the
		// server after child 1, the set-default item, is clicked.
		TestServer.await(() -> list(cards).getAdapter().getCount() == 3 && colorOf(cards, 1) == 0xffdc0e0e);
		assertEquals(0xff333333, colorOf(cards, 0));
		assertEquals("1", u.banks.get(1).get("isDefault"));

		// delete the third: the add button is back
		row(cards, 2).getChildAt(2).performClick();
		// Child 2 is the delete item; the add button reappears once fewer than three cards remain.
		TestServer.await(() -> cards.findViewById(R.id.mybank_ib_addbank).getVisibility() == View.VISIBLE);
		assertEquals(2, list(cards).getAdapter().getCount());
		assertEquals(2, u.banks.size());
	}

	@Test
	public void bindChecksTheFormAndTheServerKeepsThreeCardsAtMost() {
		User u = signedInUser(server, app, newPhone());
		// isAdd=yes opens the bind screen directly, without the list screen.
		UserBankCardBindAct bind = Robolectric.buildActivity(UserBankCardBindAct.class,
				new android.content.Intent(app, UserBankCardBindAct.class).putExtra("isAdd", "yes")).setup().get();
		// The local checks come in order: holder name first, then bank.
		clickExpectToast(bind, R.id.addBank_btn, "请输入持卡人姓名");
		type(bind, R.id.addBank_name, "张三");
		clickExpectToast(bind, R.id.addBank_btn, "请选择开户银行");

		for (int i = 0; i < 3; i++) {
			java.util.Map<String, Object> card = new java.util.LinkedHashMap<>();
			// Three cards go straight into the store, the first one marked default, so the server
			// is already at its limit when the form is submitted.
			card.put("id", "90" + i + u.id);
			card.put("isDefault", i == 0 ? "1" : "0");
			u.banks.add(card);
		}
		click(bind, R.id.add_rl_bank);
		pick(0);
		type(bind, R.id.addBank_et_bankNO, "6222020200112233448");
		click(bind, R.id.add_rl_area);
		pick(0);
		pick(0);
		pick(0);
		// The form passes the local checks; the server refuses a fourth card, and its count stays
		// at three.
		clickExpectToast(bind, R.id.addBank_btn, "最多只能绑定3张银行卡");
		assertEquals(3, u.banks.size());

		// deleting the default card makes the next one the default
		java.util.concurrent.atomic.AtomicReference<Boolean> ok = new java.util.concurrent.atomic.AtomicReference<>();
		// Deletes the default card through the protocol directly, then checks that the server
		// promoted the next card.
		app.getProtocol().requestBankDelete(app, true, (String) u.banks.get(0).get("id"), (isSucc, code) -> {
			ok.set(isSucc);
			return true;
		});
		TestServer.await(() -> ok.get() != null);
		assertEquals(2, u.banks.size());
		assertEquals("1", u.banks.get(0).get("isDefault"));
	}
}
