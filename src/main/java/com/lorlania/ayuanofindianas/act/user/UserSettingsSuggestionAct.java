/*
 * Collects feedback text of at most 200 characters and sends it through the app protocol, using
 * the title passed in the "barname" intent extra. The button handler checks the input, calls
 * refreshData(true) and then finishes the activity. refreshData's success callback calls
 * refreshData(false), which shows the server's res_msg as a toast.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 类名：意见反馈
 */
public class UserSettingsSuggestionAct extends MyActivity {

    private String barname;
    private Button user_suggess_button;
    private EditText user_suggess_edit;
    private String user_suggess;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_settings_suggestion);
        barname = getIntent().getStringExtra("barname");
        initBarView();
        initView();
    }

    private void initBarView() {
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(android.view.View.VISIBLE);
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText(barname);
    }

    private void initView() {
        user_suggess_edit = (EditText) findViewById(R.id.user_suggess_edit);
        user_suggess_button = (Button) findViewById(R.id.user_suggess_button);
        user_suggess_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_suggess = user_suggess_edit.getText().toString();
                if (null==user_suggess || user_suggess.equals("")) {
                    myApp.showToastInfo(getString(R.string.user_suggess));
                } else if (user_suggess.length() > 200) {
                    myApp.showToastInfo("意见反馈最多可输入200字");
                } else {
                    refreshData(true);
                    // finish is called right after the request is started, without waiting for its
                    // callback.
                    finish();
                }
            }
        });
    }

    public void refreshData(boolean update) {
        if (update || (myApp.getProtocol().fetchUserAdvice() == null)) {
            String user_id = "";
            // If the user id cannot be read, the login screen is opened with select set to "user",
            // but the request below is still sent with an empty user id.
            try {
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception e) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            myApp.getProtocol().requestUserAdvice(context, true, "advice", user_id, user_suggess, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

                    if (isSucc) {
                        refreshData(false);
                    }
                    return isSucc;
                }
            });
        } else {
            // Both branches show res_msg, so success and failure differ only in the message text
            // the server sends.
            JSONObject jsonObject = myApp.getProtocol().fetchUserAdvice();
            if (jsonObject != null) {
                if (1 != jsonObject.optInt("res_code")) {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                } else {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                }
            }
        }
    }

}
