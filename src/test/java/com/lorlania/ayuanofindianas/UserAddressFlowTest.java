/*
 * Exercises the address screens end to end against the shared stub server. Each test signs in a
 * fresh user, drives UserInfoAddressAct and UserInfoAddressAddAct through their views, and checks
 * both the screens and the user's record in the server store (addresses, defaultAddressId).
 * Helpers open the profile, walk the three-level area dialog, fill and save the add form with the
 * code the server left in smsOutbox, and build list rows so their menu items can be clicked.
 * Between two code requests, twoMinutesLater backdates the stored send time, because the add
 * screen waits 120 s between codes.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAddressAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAddressAddAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;

import stubserver.AppServer;
import stubserver.Store.User;

/** Addresses from the profile: add with the area picker and SMS code, default, swipe delete, pick for a prize. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressFlowTest {

	/**
	 * Static, so numbers stay unique across this class's tests in one JVM, where the server keeps
	 * the users made by earlier tests; the prefix keeps them apart from the other flow tests'
	 * numbers.
	 */
	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static String newPhone() {
		// %04d pads the counter to four digits: call 0 gives the prefix plus 0000, call 1 the
		// prefix plus 0001.
		return String.format("1370703%04d", nextPhone++);
	}

	/** The profile opened from the user tab, with its refresh answered. */
	private ActivityController<UserInfoAct> profile() {
		MainAct main = userTab(app);
		main.findViewById(R.id.user_icon).performClick();
		ActivityController<UserInfoAct> c = Robolectric.buildActivity(UserInfoAct.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// A filled bank-card field shows that the profile's refresh reply has been handled, so
		// callers can rely on the data it brought.
		TestServer.await(() -> text(c.get(), R.id.user_info_bankcard_tv).length() > 0);
		return c;
	}

	/** Picks row `pos` of one list of the area dialog, then waits for the next level to load. */
	private static void pickArea(Dialog d, int listId, int pos, int nextListId) {
		ListView list = (ListView) d.findViewById(listId);
		// Each level's rows come from the server, so the click waits until row pos exists.
		TestServer.await(() -> list.getAdapter().getCount() > pos);
		list.performItemClick(null, pos, pos);
		// A nextListId of 0 marks the district level, after which nothing more loads.
		if (nextListId != 0) {
			ListView next = (ListView) d.findViewById(nextListId);
			TestServer.await(() -> next.getAdapter().getCount() > 0);
		}
	}

	/** Moves the last code request two minutes back, past the screen's 120 s wait between codes. */
	private void twoMinutesLater() {
		// Stores a send time 121 s ago under sms_code, one second past the 120 s wait, so the next
		// getcode click sends a new code instead of being refused.
		SharedPreferencesUtil.putLong(GlobalConfig.APP, "sms_code", System.currentTimeMillis() - 121000, app);
	}

	/** Fills the add screen (广东省 广州市 `district`), asks for the account's code and saves with it. */
	private void fillAndSave(UserInfoAddressAddAct add, User u, String name, int district, String code) {
		type(add, R.id.user_add_address_name, name);
		click(add, R.id.user_add_address_area);
		Dialog d = null;
		// The area picker is found by its province list rather than taken as the latest dialog.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.list_erea_p) != null) d = shown;
		}
		// Row 0 of province and city, so the district row alone sets the area: row 0 gives 天河区 and
		// row 1 gives 越秀区, as the first test's assertions show.
		pickArea(d, R.id.list_erea_p, 0, R.id.list_erea_c);
		pickArea(d, R.id.list_erea_c, 0, R.id.list_erea_a);
		pickArea(d, R.id.list_erea_a, district, 0);
		type(add, R.id.user_add_address_info, "体育西路1号");
		type(add, R.id.user_add_address_telephone, "13800000003");
		// Cleared first so the wait below only sees the code this click makes the server send.
		server.smsOutbox.remove(u.mobile);
		click(add, R.id.user_add_address_getcode);
		TestServer.await(() -> server.smsOutbox.get(u.mobile) != null);
		// A non-null code replaces the sent one, so a test can save with a code the server rejects
		// after a real code request has gone out.
		type(add, R.id.user_add_address_code, code != null ? code : server.smsOutbox.get(u.mobile));
		click(add, R.id.user_add_address_save);
	}

	/** The row view the swipe list hands out for `pos`; child 1 + n is its n-th menu item. */
	private static ViewGroup swipeRow(Activity a, int listId, int pos) {
		ListView list = (ListView) a.findViewById(listId);
		// getView with no convertView builds a fresh row from the adapter's current data; the
		// tests click its menu children directly instead of swiping.
		return (ViewGroup) list.getAdapter().getView(pos, null, list);
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void addressIsAddedListedMadeDefaultAndDeleted() {
		User u = signedInUser(server, app, newPhone());
		ActivityController<UserInfoAct> info = profile();
		click(info.get(), R.id.user_info_address);
		ActivityController<UserInfoAddressAct> listC = Robolectric.buildActivity(UserInfoAddressAct.class,
				shadowOf(info.get()).getNextStartedActivity()).setup();
		UserInfoAddressAct list = listC.get();

		click(list, R.id.user_address_list_button);
		UserInfoAddressAddAct add = start(UserInfoAddressAddAct.class, shadowOf(list).getNextStartedActivity());
		fillAndSave(add, u, "张三", 0, null);
		// The add screen finishes only after the server has accepted the save.
		TestServer.await(() -> add.isFinishing());
		assertEquals("广东省广州市天河区", text(add, R.id.user_add_address_tv_area));

		// Pause and resume makes the list screen show the new address; the screen itself is not
		// rebuilt.
		listC.pause().resume();
		ListAdapter rows = ((ListView) list.findViewById(R.id.user_address_listView)).getAdapter();
		assertEquals(1, rows.getCount());
		// The intro counts saved addresses against three slots: 1 used, 2 left.
		assertEquals("已保存1条地址，还能保存2条地址", text(list, R.id.user_address_intro));
		View first = swipeRow(list, R.id.user_address_listView, 0);
		assertEquals("收货人：张三", ((TextView) first.findViewById(R.id.user_address_item_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.user_address_item_default).getVisibility());
		// the first address is the default one, which is not deleted
		ShadowToast.reset();
		// Child 1 is the row's first menu item, the delete; the first address is refused because
		// it is the default.
		swipeRow(list, R.id.user_address_listView, 0).getChildAt(1).performClick();
		assertEquals("默认地址不可以删除", ShadowToast.getTextOfLatestToast());

		// a second address, then made the default through its row
		twoMinutesLater();
		click(list, R.id.user_address_list_button);
		UserInfoAddressAddAct add2 = start(UserInfoAddressAddAct.class, shadowOf(list).getNextStartedActivity());
		fillAndSave(add2, u, "李四", 1, null);
		TestServer.await(() -> add2.isFinishing());
		listC.pause().resume();
		assertEquals(2, ((ListView) list.findViewById(R.id.user_address_listView)).getAdapter().getCount());
		((ListView) list.findViewById(R.id.user_address_listView)).performItemClick(null, 1, 1);
		twoMinutesLater();
		UserInfoAddressAddAct edit = start(UserInfoAddressAddAct.class, shadowOf(list).getNextStartedActivityForResult().intent);
		// Edit mode shows user_add_linear; the test checks it before ticking the default option.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.user_add_linear).getVisibility());
		click(edit, R.id.user_add_address_default);
		server.smsOutbox.remove(u.mobile);
		click(edit, R.id.user_add_address_getcode);
		TestServer.await(() -> server.smsOutbox.get(u.mobile) != null);
		type(edit, R.id.user_add_address_code, server.smsOutbox.get(u.mobile));
		click(edit, R.id.user_add_address_save);
		TestServer.await(() -> edit.isFinishing());
		// Index 1 in the store is the second address; both the server's defaultAddressId and the
		// app's cached user info must name it.
		String second = (String) u.addresses.get(1).get("id");
		assertEquals(second, u.defaultAddressId);
		assertEquals(second, app.getUseInfoVo().getDeliver_address_default());

		// the first one is no longer the default: swiped away
		listC.pause().resume();
		// Row 0 is the first address, no longer the default, so this time its delete goes through.
		swipeRow(list, R.id.user_address_listView, 0).getChildAt(1).performClick();
		TestServer.await(() -> "地址删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, u.addresses.size());
		// Back to one saved address out of three.
		assertEquals("已保存1条地址，还能保存2条地址", text(list, R.id.user_address_intro));
		info.pause().resume();
		// On resume the profile refreshes and shows the default address, now the second one from
		// district row 1.
		TestServer.await(() -> "广东省广州市越秀区".equals(text(info.get(), R.id.user_info_address_tv)));
	}

	@Test
	public void addressFormChecksNameAreaAndCode() {
		User u = signedInUser(server, app, newPhone());
		// Empty id and default extras open the add screen for a new address.
		Intent intent = new Intent(app, UserInfoAddressAddAct.class).putExtra("new_address_id", "")
				.putExtra("new_address_is_default", "");
		UserInfoAddressAddAct add = Robolectric.buildActivity(UserInfoAddressAddAct.class, intent).setup().get();
		// Both form checks happen before any request: the name first, then the area.
		clickExpectToast(add, R.id.user_add_address_save, app.getString(R.string.user_add_address_name));
		type(add, R.id.user_add_address_name, "张三");
		clickExpectToast(add, R.id.user_add_address_save, app.getString(R.string.user_add_address_provice));

		ShadowToast.reset();
		// The server sent a different code, so this save is refused: nothing is stored and the
		// screen stays open.
		fillAndSave(add, u, "张三", 0, "0000000");
		TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, u.addresses.size());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void prizeTakesThePickedAddress() {
		User u = signedInUser(server, app, newPhone());
		Intent intent = new Intent(app, UserInfoAddressAddAct.class).putExtra("new_address_id", "")
				.putExtra("new_address_is_default", "");
		UserInfoAddressAddAct add = Robolectric.buildActivity(UserInfoAddressAddAct.class, intent).setup().get();
		fillAndSave(add, u, "王五", 0, null);
		TestServer.await(() -> add.isFinishing());

		// as the prize screen opens it: pick mode, the default address ticked
		Intent pick = new Intent(app, UserInfoAddressAct.class).putExtra("fromActivity", "fromPrize")
				.putExtra("goodsType", "0");
		// With fromPrize the list is in pick mode, and its button reads 确定 instead of adding.
		UserInfoAddressAct list = Robolectric.buildActivity(UserInfoAddressAct.class, pick).setup().get();
		assertEquals("确定", text(list, R.id.user_address_list_button));
		// Builds row 0, the only address and the default one, through the adapter before the
		// button returns the pick.
		swipeRow(list, R.id.user_address_listView, 0);
		click(list, R.id.user_address_list_button);

		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressBean");
		assertEquals("王五", picked.getName());
		// The goodsType of 0 comes back as agreeRecharge 0 alongside the picked address.
		assertEquals("0", shadowOf(list).getResultIntent().getStringExtra("agreeRecharge"));
	}

	@Test
	public void pickedAddressIsReturnedAfterAnotherIsDeleted() {
		User u = signedInUser(server, app, newPhone());
		for (String name : new String[] { "张三", "李四", "王五" }) {
			Map<String, Object> a = new LinkedHashMap<>();
			// Ids are 9, then the user id, then the index, so they are distinct within the user;
			// for user id 5 they would be 950, 951 and 952.
			a.put("id", "9" + u.id + u.addresses.size());
			a.put("name", name);
			a.put("phone", "13800000003");
			a.put("province", "广东省");
			a.put("city", "广州市");
			a.put("area", "天河区");
			a.put("detail", "体育西路1号");
			u.addresses.add(a);
		}
		profile(); // its refresh brings the three addresses

		Intent pick = new Intent(app, UserInfoAddressAct.class).putExtra("fromActivity", "fromPrize")
				.putExtra("goodsType", "0");
		UserInfoAddressAct list = Robolectric.buildActivity(UserInfoAddressAct.class, pick).setup().get();
		// Ticks the third row and then deletes the second, so the pick must follow the ticked
		// address and not its position, which shifts after the delete.
		swipeRow(list, R.id.user_address_listView, 2).findViewById(R.id.user_address_item_check).performClick();
		swipeRow(list, R.id.user_address_listView, 1).getChildAt(1).performClick();
		TestServer.await(() -> "地址删除成功".equals(ShadowToast.getTextOfLatestToast()));
		click(list, R.id.user_address_list_button);

		assertTrue(list.isFinishing());
		AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressBean");
		// The ticked address survives the delete and is returned, not the one now at its old
		// index.
		assertEquals("王五", picked.getName());
	}
}
