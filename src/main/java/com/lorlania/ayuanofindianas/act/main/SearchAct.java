/*
 * Search screen that keeps a comma-separated keyword history in preferences under
 * "recent_search_keywords". Each resume reloads that history into tappable tags, and tapping a tag
 * copies it into the input. The go button puts a new keyword at the front of the history and saves
 * it. It then sends message 2434 with the keyword to MainAct's static handler and finishes. The
 * delete icon asks for confirmation, then clears the stored history and the tags.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.Code;
import com.lorlania.ayuanofindianas.view.AutoLineFeedLayout;

import java.util.LinkedList;

/**
 * 搜索页（历史纪录+热门搜索）
 * 
 */

public class SearchAct extends MyActivity implements View.OnClickListener {

	private Context context;
	private EditText search_top_keywords;
	private TextView search_top_go;
	private ImageView search_delete_icon;

	/**
	 * Cached copy of the stored history, refreshed by addRecentSearchItem and the delete icon; the
	 * go button merges into whatever was last loaded.
	 */
	private String recent_search_keywords;
	private String current_keywords = null;
	private AutoLineFeedLayout recent_search, hot_search;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_main_search);
		context = SearchAct.this;
		initView();
	}

	public void initView() {
		search_top_keywords = (EditText) findViewById(R.id.search_top_keywords);
		search_top_keywords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the input clears its current text.
				search_top_keywords.setText("");
			}
		});

		search_top_go = (TextView) findViewById(R.id.search_top_go);
		search_top_go.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				current_keywords = search_top_keywords.getText().toString();
				if (!TextUtils.isEmpty(current_keywords)) {
					String[] _search_history;
					LinkedList<String> tagList = new LinkedList<String>();
					if (!TextUtils.isEmpty(recent_search_keywords)) {
						// Entries are split on commas and trimmed, so a keyword containing a comma
						// comes back as several entries.
						_search_history = recent_search_keywords.split(",");
						for (String s : _search_history) {
							tagList.add(s.trim());
						}
					}
					// An existing keyword is neither re-added nor moved; a new one goes first,
					// e.g. history "b, a" with input "c" becomes "c, b, a", while input "a" leaves
					// it unchanged.
					boolean flag = tagList.contains(current_keywords.trim());
					if (flag == false) {
						tagList.addFirst(current_keywords.trim());
					}

					// LinkedList.toString gives "[c, b, a]"; stripping the brackets leaves "c, b,
					// a", the format the split-and-trim reads back.
					String tagString = tagList.toString();
					tagString = tagString
							.substring(1, tagString.length() - 1);

					SharedPreferences.Editor editor = myApp.getPreferences().edit();
					editor.putString("recent_search_keywords",
							tagString);
					editor.commit();
					finish();

					// Relies on MainAct having created its static handler before this screen is
					// used.
					Message msg = MainAct.myHandler.obtainMessage();
					msg.what = 2434;
					msg.obj = 1;
					Bundle bundle = new Bundle();
					bundle.putString("act", "keywords");
					bundle.putString("actionbar", "搜索结果");
					bundle.putString("keywords_list", current_keywords);
					msg.setData(bundle);
					// The untrimmed keyword is what gets sent, although the history stores the
					// trimmed form.
					Code.SELECT_KEYWORKS = current_keywords;
					MainAct.myHandler.sendMessage(msg);
					finish();
				} else {
					myApp.showToastInfo("请输入搜索关键词");
				}
			}
		});

		search_delete_icon = (ImageView) findViewById(R.id.seek_delete_icon);
		search_delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Re-reads preferences so the confirmation dialog appears only when a history is
				// actually saved.
				recent_search_keywords = myApp.getPreferences().getString(
						"recent_search_keywords", "");
				if (recent_search_keywords == null
						|| "".equals(recent_search_keywords.trim())) {
					return;
				} else {
					myApp.getDialogGetter()
							.getHintDialog(SearchAct.this,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SharedPreferences.Editor editor = myApp
													.getPreferences().edit();
											editor.putString(
													"recent_search_keywords",
													"");
											editor.commit();
											recent_search_keywords = "";
											// Removes the tags at once, without waiting for the
											// next resume.
											recent_search.removeAllViews();
										}
									}, "是否清空搜索记录", true).show();
				}
			}
		});

		recent_search = (AutoLineFeedLayout) findViewById(R.id.recent_search);
		hot_search = (AutoLineFeedLayout) findViewById(R.id.hot_search);
	}

	@Override
	protected void onResume() {
		// Runs on every resume so the tags reflect the history as currently saved.
		addRecentSearchItem();
		super.onResume();
	}

	private void addRecentSearchItem() {
		recent_search_keywords = myApp.getPreferences().getString(
				"recent_search_keywords", "");
		if (!TextUtils.isEmpty(recent_search_keywords)) {
			String[] _search_history = recent_search_keywords.split(",");
			// Views are cleared only inside this branch; an empty stored history leaves the
			// current tags as they are.
			recent_search.removeAllViews();
			for (int j = 0; j < _search_history.length; j++) {
				View childView = LayoutInflater.from(this).inflate(
						R.layout.act_main_search_cell, null);
				TextView bodyTextView = (TextView) childView
						.findViewById(R.id.goods_recent_name);
				bodyTextView.setText(_search_history[j].trim());
				// The tag carries the trimmed keyword for the click handler below.
				bodyTextView.setTag(_search_history[j].trim());
				bodyTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) v.getTag();
						search_top_keywords.setText(tag);
					}
				});
				recent_search.addView(childView);
			}
		}
	}

}
