/*
 * A bottom dialog with three text rows built in code: copy the link, send the title, text and link
 * through the system share chooser, or cancel. onCreate builds the rows through addItem, which
 * makes the dialog each row's click listener. onClick tells the rows apart by comparing the view
 * with the stored fields, and it dismisses after any row.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.R;

/**
 * 分享对话框（底部弹出）：复制链接，或通过系统分享发送标题、内容和链接。
 */
public class ShareAct extends Dialog implements View.OnClickListener {
	/**
	 * The chooser is started from this activity rather than from the dialog's context.
	 */
	private final Activity activity;
	private final String title, text, link;
	private TextView copyView, moreView, cancelView;

	/** imageUrl: 分享图标（系统文本分享不带图片） */
	public ShareAct(Activity activity, Context context, String title, String text, String link, String imageUrl) {
		super(context, R.style.shareDialogTheme);
		this.activity = activity;
		this.title = title;
		this.text = text;
		this.link = link;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		copyView = addItem(layout, "复制链接");
		moreView = addItem(layout, "更多分享");
		cancelView = addItem(layout, "取消");
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and content height, together with bottom gravity, make the sheet sit along
		// the bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	private TextView addItem(LinearLayout layout, String label) {
		TextView item = new TextView(getContext());
		item.setText(label);
		item.setTextSize(16);
		item.setTextColor(0xff333333);
		item.setGravity(Gravity.CENTER);
		// 14dp of padding is converted to pixels; at density 2.0 this gives 28px on every side.
		int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setOnClickListener(this);
		layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}

	@Override
	public void onClick(View v) {
		if (v == copyView) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip's label is the title, and only the link goes into the clip.
			cm.setPrimaryClip(ClipData.newPlainText(title, link));
			Toast.makeText(getContext(), "链接已复制", Toast.LENGTH_SHORT).show();
		} else if (v == moreView) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			// Text and link are joined with one space into a single text extra.
			send.putExtra(Intent.EXTRA_TEXT, text + " " + link);
			activity.startActivity(Intent.createChooser(send, title));
		}
		// Runs for all three rows, so cancel needs no branch of its own.
		dismiss();
	}
}
