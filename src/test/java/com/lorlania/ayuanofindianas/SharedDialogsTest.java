/*
 * Each test takes DialogGetter from the application, builds a dialog on a plain host Activity,
 * shows it and clicks its buttons. The checks cover toasts, whether the dialog is still showing
 * and what reaches the caller's listener. idle() is called after clicks whose effect is posted to
 * the main looper. The last test starts UserRechargeAct with no logged-in user and follows the
 * dialog it shows to the login screen.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserRechargeAct;

/**
 * DialogGetter's dialogs as their callers use them, each with the checks it makes. (The custom-amount
 * dialog is run from the recharge screen in RechargeFlowTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

	private MyApplication app;
	private Activity host;

	@Before
	public void setUp() {
		TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// A plain framework Activity hosts the dialogs, so none of the app's own screens is built.
		host = Robolectric.setupActivity(Activity.class);
	}

	private static void idle() {
		// The condition holds at once, so the call serves only for what TestServer.await does with
		// the looper on its way.
		TestServer.await(() -> true);
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void verificationCodeDialogWantsACodeThenAsksTheServer() {
		// as the prize records screen opens it (no phone number known there)
		List<Boolean> results = new ArrayList<>();
		// The empty mobile and "{}" are what a caller with no phone number passes. The mobile
		// label then shows only its prefix and trailing spaces.
		Dialog dialog = app.getDialogGetter().getHintDialogRequestCode(host, "获取验证码", true, "", "{}", app,
				isSucc -> results.add(isSucc));
		dialog.show();
		assertEquals("认证手机号    ", ((TextView) dialog.findViewById(R.id.dialog_tv_mobile)).getText().toString());
		// An empty code is refused locally with a toast, and the dialog stays open.
		dialog.findViewById(R.id.dialog_btn_code_ensure).performClick();
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.dialog_tv_code)).setText("123456");
		// With a code entered, the dialog closes at once, before the server has answered.
		dialog.findViewById(R.id.dialog_btn_code_ensure).performClick();
		assertFalse(dialog.isShowing());
		// code_info.do refuses the empty phone number; the server's message is shown, nothing accepted
		TestServer.await(() -> !"验证码不能为空!".equals(ShadowToast.getTextOfLatestToast()));
		// The server's refusal reaches the listener neither as true nor as false.
		assertTrue(results.isEmpty());
	}

	@Test
	public void exchangeDialogChecksTheNumberAgainstThePoints() {
		List<String> exchanged = new ArrayList<>();
		// 250 points, with 100 points buying 1 coin; the ratio label is built from the last two
		// values.
		Dialog dialog = app.getDialogGetter().getExchangeScore(host, "250", "100", "1", exchanged::add);
		dialog.show();
		assertEquals("兑换比例：100积分可兑换1个夺宝币",
				((TextView) dialog.findViewById(R.id.dialog_exchange_scale)).getText().toString());
		EditText number = (EditText) dialog.findViewById(R.id.exchange_number);
		// Empty and zero are each refused with their own toast. 3 needs 300 points against the 250
		// held, so it is refused as too few points.
		String[][] cases = { { "", "请输入兑换的积分数量" }, { "0", "请输入大于零的值" }, { "3", "积分不足" } };
		for (String[] c : cases) {
			number.setText(c[0]);
			dialog.findViewById(R.id.dialg_exchange_btn).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(exchanged.isEmpty());
		// 2 needs 200 of the 250 points, so the listener receives the entered text once.
		number.setText("2");
		dialog.findViewById(R.id.dialg_exchange_btn).performClick();
		assertEquals(List.of("2"), exchanged);
	}

	@Test
	public void timeRangeDialogReportsAPresetOrThePickedDates() throws Exception {
		List<String> results = new ArrayList<>();
		com.lorlania.ayuanofindianas.act.record.RecordAct.ClickResultListener listener = (ok, label, start, end) -> {
			results.add(ok + " " + label + " " + start + " " + end);
			return true;
		};
		Dialog presets = app.getDialogGetter().getTimeSelectDialog(host, listener);
		presets.show();
		// A preset reports ok true, its label and 0 for both times, then closes the dialog.
		presets.findViewById(R.id.jsd_select_time_today).performClick();
		assertEquals(List.of("true today 0 0"), results);
		assertFalse(presets.isShowing());

		Dialog range = app.getDialogGetter().getTimeSelectDialog(host, listener);
		range.show();
		range.findViewById(R.id.jsd_select_time_start).performClick();
		// The start field opens a DatePickerDialog. Its month is zero-based, so 2 is March and the
		// field reads 2024-03-05.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picked date reaches the field only after a looper pass.
		idle();
		assertEquals("2024-03-05", ((TextView) range.findViewById(R.id.jsd_select_time_start)).getText().toString());
		range.findViewById(R.id.jsd_select_time_ensure).performClick();
		// After a picked range, the label is null. start is midnight of that day in milliseconds,
		// as SimpleDateFormat parses it in the default time zone. end stays 0 because no end date
		// was picked.
		long start = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
		assertEquals("true null " + start + " 0", results.get(1));
	}

	@Test
	public void overdueDialogOfALoggedOutRechargeLeadsToLoginAndClosesTheScreen() {
		// With no user info, UserRechargeAct shows the overdue dialog as soon as it starts.
		app.setUseInfoVo(null);
		UserRechargeAct act = Robolectric.buildActivity(UserRechargeAct.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.login_overdue),
				((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		// Confirming starts UserLoginAct and finishes the recharge screen.
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		idle();
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(UserLoginAct.class.getName(), login.getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
