/*
 * Drives an Android account registration screen: the user loads an image captcha, requests an SMS
 * code for a phone number, enters a password, keeps the agreement box ticked and submits. Each
 * network step goes through myApp.getProtocol(): a request method takes a
 * MyHttpCache.ResultListener, and inside OnResult the matching no-argument fetch method returns
 * the JSON response, judged by its res_code and res_msg fields. The captcha result sets isImgCode,
 * which decides whether the SMS request demands the typed image code. A one-second Timer counts
 * down the resend label, handing each tick to a main-thread Handler. A successful registration
 * triggers an automatic login that, once its stored result has res_code 1, opens MainAct and
 * finishes this screen.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号
 */
public class UserRegisterAct extends MyActivity {
    /**
     * Held so the anonymous listeners and callbacks can pass the activity as a Context and cast it
     * back to MyActivity for the progress dialog.
     */
    private Context context = this;

    private Button btn_left;
    private EditText et_account;
    /**
     * Taken from the "select" intent extra. After login, "home" opens MainAct on its home
     * fragment, and any other value, or none, opens the user fragment.
     */
    private String select;
    private TextView register_tv_getCode;
    private EditText register_et_identifyingcode;
    private EditText et_pwd;
    private EditText et_phone;
    private Button register_bnt;
    private String phone;
    private String pwd;
    private String registerCode;
    /**
     * Tracks the agreement checkbox. It starts true to match the checked drawable set in initView,
     * each tap on the image flips both, and submission is refused while it is false.
     */
    private boolean isEable = true;
    private EditText et_registerCode;
    /**
     * Cleared before each SMS request and overwritten with the SMS input text on every submit tap.
     */
    private String smscode = null;
    /**
     * Stays empty and is passed as the account argument of the register request.
     */
    private String account = "";

    private TextView login_about;
    private TextView login_explain;
    private TextView login_protocal;
    private ImageView register_tv_getCodeImg;
    private EditText et_registerCodeImg;
    private LinearLayout ll_input_codeImg;
    private LinearLayout ll_input_code;

    private TextView user_register_protocal;
    private ImageView user_register_protocal_image;

    /**
     * Holds the most recently opened text dialog; each of the four text links replaces it with a
     * new instance.
     */
    private Dialog dialog = null;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper and
     * can update views on behalf of the timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the shared field time when the message is handled, not a value carried in the
            // message, so the label shows whatever the timer thread last decremented it to.
            setLavetime(time);
        }
    };
    /**
     * Non-null only while a countdown runs; setLavetime and onDestroy cancel it.
     */
    private Timer timer = null;
    private int time;
    /**
     * Guards the get-code label so that taps during a countdown send no new SMS request.
     */
    private boolean isTimerRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_register);
        // Null when the launching intent has no "select" extra; refreshLoginData handles that
        // case.
        select = getIntent().getStringExtra("select");
        initBarView();
        // initView ends by requesting the image captcha, so the first response settles the captcha
        // row's visibility.
        initView();
    }

    private void initBarView() {
        btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("注册账号");
    }

    private void initView() {
        ll_input_codeImg = (LinearLayout) findViewById(R.id.register_ll_input_codeImg);
        et_registerCodeImg = (EditText) findViewById(R.id.register_et_identifyingcodeImg);
        register_tv_getCodeImg = (ImageView) findViewById(R.id.register_tv_getCodeImg);
        register_tv_getCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImgCode();
            }
        });

        ll_input_code = (LinearLayout) findViewById(R.id.register_ll_input_code);
        et_phone = (EditText) findViewById(R.id.register_et_phone);
        et_registerCode = (EditText) findViewById(R.id.register_et_registerCode);
        //获取验证码
        register_tv_getCode = (TextView) findViewById(R.id.register_tv_getCode);
        // Validates the phone, then requests an SMS code unless a countdown is running.
        // refreshData can still stop early if an image code is required but empty.
        register_tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString();
                if (!AppTools.checkStringNoNull(phone)) {
                    myApp.showToastInfo(getString(R.string.register_phone));
                    return;
                } else if (!AppTools.chekPhone(phone)) {
                    myApp.showToastInfo(getString(R.string.user_add_address_phone));
                    return;
                }
                if (!isTimerRun) {
                    smscode = null;
                    // The SMS input is looked up later in initView, but it is assigned before any
                    // tap can arrive, so it is non-null here. Clearing it drops a code from an
                    // earlier request.
                    register_et_identifyingcode.getText().clear();
                    refreshData();//获取短信验证码
                }
            }
        });

        //验证码 手机接收
        register_et_identifyingcode = (EditText) findViewById(R.id.register_et_identifyingcode);

        user_register_protocal_image = (ImageView) findViewById(R.id.user_register_protocal_image);
        user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
        user_register_protocal_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//是否同意
                if (isEable) {
                    user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
                    isEable = false;
                } else {
                    user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
                    isEable = true;
                }
            }
        });
        et_pwd = (EditText) findViewById(R.id.register_et_pwd);//登录密码
        user_register_protocal = (TextView) findViewById(R.id.user_register_protocal);
        user_register_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出说明对话框
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.REGISTERPROTOCAL);
                dialog.show();

                // Anchors the dialog to the bottom at full display width and 180 pixels shorter
                // than the display; on a 1920-pixel-high display it is 1740 pixels tall. The other
                // three text links repeat this sizing and differ only in the GlobalConfig content
                // constant.
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = d.getWidth();
                p.height = d.getHeight() - 180;
                dialog.getWindow().setAttributes(p);
            }
        });
        register_bnt = (Button) findViewById(R.id.register_bnt);
        register_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are re-read on each tap so the values sent match what is on
                // screen, overwriting the phone stored by the get-code tap.
                phone = et_phone.getText().toString();
                smscode = register_et_identifyingcode.getText().toString();
                pwd = et_pwd.getText().toString();
                registerCode = et_registerCode.getText().toString();
                // The checks run in a fixed order and stop at the first failure with a toast:
                // empty phone, phone format, empty SMS code, password via AppTools.checkName8_20
                // and then emptiness, and finally the agreement checkbox.
                if (!AppTools.checkStringNoNull(phone)) {
                    myApp.showToastInfo(getString(R.string.register_phone));
                    return;
                } else if (!AppTools.chekPhone(phone)) {
                    myApp.showToastInfo(getString(R.string.user_add_address_phone));
                    return;
                }
                if (!AppTools.checkStringNoNull(smscode)) {
                    myApp.showToastInfo("验证码不能为空");
                    return;
                }
                if (!AppTools.checkName8_20(pwd)) {
                    myApp.showToastInfo(getString(R.string.register_pwd));
                    return;
                } else if (!AppTools.checkStringNoNull(pwd)) {
                    myApp.showToastInfo(getString(R.string.register_et_err_pwd));
                    return;
                }
                if (!isEable) {
                    myApp.showToastInfo("请勾选同意《英雄夺宝用户协议》");
                    return;
                }
                refreshRegister();//注册
            }
        });

        login_about = (TextView) findViewById(R.id.login_about);
        login_explain = (TextView) findViewById(R.id.login_explain);
        login_protocal = (TextView) findViewById(R.id.login_protocal);
        login_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出说明对话框
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.ABOUTUS);
                dialog.show();

                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = d.getWidth();
                p.height = d.getHeight() - 180;
                dialog.getWindow().setAttributes(p);
            }
        });
        login_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出说明对话框
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.GUARANTEED);
                dialog.show();

                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = d.getWidth();
                p.height = d.getHeight() - 180;
                dialog.getWindow().setAttributes(p);
            }
        });
        login_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出说明对话框
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.AGREEMENT);
                dialog.show();

                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = d.getWidth();
                p.height = d.getHeight() - 180;
                dialog.getWindow().setAttributes(p);
            }
        });
        // Requested once at start; tapping the captcha image requests a fresh one through the
        // listener above.
        getImgCode();
    }


    /**
     * 运行计时器
     */
    private void runTimer() {
        // A new Timer is created for each countdown. runTimer is called only from refreshData's
        // success path, and the isTimerRun guard keeps a second countdown from starting while one
        // runs.
        timer = new Timer();
        isTimerRun = true;
        String timeString = getResources().getString(R.string.code_time);
        // The countdown length comes from a string resource parsed as an integer, so a non-numeric
        // value would throw NumberFormatException here.
        time = Integer.valueOf(timeString);
        register_tv_getCode.setTextColor(getResources().getColor(R.color.app_color));
        // Shows the full count at once. With a value of 3, the label reads 3, then 2 and 1 a
        // second apart, and at 0 setLavetime stops the timer.
        setLavetime(time);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; it only decrements and posts, leaving
                // every view change to iniTime on the main thread.
                time--;
                iniTime.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    /**
     * 显示文本框时间
     *
     * @param time 剩余秒数
     */
    private void setLavetime(int time) {
        // Zero or below ends the countdown: the timer is cancelled, isTimerRun is cleared so the
        // label accepts taps again, and the label switches to the resend text.
        if (time > 0) {
            register_tv_getCode.setText(time + getString(R.string.register_codeagain));
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isTimerRun = false;
            register_tv_getCode.setText(getText(R.string.register_codeagain_down));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and discards queued tick messages, so no handler call reaches this
        // screen's views after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        iniTime.removeCallbacksAndMessages(null);
    }

    /**
     * 获取短信验证码
     */
    private void refreshData() {
        // The trimmed image code is sent even when empty whenever isImgCode is false.
        String imgCode = et_registerCodeImg.getText().toString().trim();
        // Only enforced when the last captcha fetch returned an image. The text from
        // getText().toString() is not null, so the empty check is what decides.
        if (isImgCode && (imgCode == null || imgCode.equals(""))) {
            myApp.showToastInfo("请输入图像中的验证码");
            return;
        }
        // Sent with the purpose "register"; the calling listener has already validated phone.
        myApp.getProtocol().fetchCodeRegMobileCode(context, true, phone, imgCode, "register", new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject jsonObject = myApp.getProtocol().fetchCodeRegMobileCode();

                    if (jsonObject != null) {
                        // res_code不为1时提示错误；返回captcha_img时刷新图形验证码，否则开始倒计时
                        if (1 != jsonObject.optInt("res_code")) {
                            myApp.showToastInfo(jsonObject.optString("res_msg"));
                        } else {
                            // A captcha_img in a res_code 1 response replaces the image instead of
                            // starting a countdown, so the user must enter the new image code and
                            // request again.
                            if (!jsonObject.isNull("captcha_img")) {
                                myApp.showToastInfo(jsonObject.optString("res_msg"));
                                try {
                                    String imgCode = jsonObject.getString("captcha_img");
                                    Bitmap bitmap = Tools.stringtoBitmap(imgCode);
                                    register_tv_getCodeImg.setImageBitmap(bitmap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Locking the phone and image-code fields keeps the number that
                                // received the code fixed until submission.
                                runTimer();//启动计时器
                                et_registerCodeImg.setEnabled(false);
                                et_phone.setEnabled(false);
                            }
                        }
                    }
                } else {
                    //请求失败时恢复图形验证码输入框
                    et_registerCodeImg.setEnabled(true);
                }
                return false;
            }
        });
    }

    private void refreshRegister() {
        ((MyActivity) context).showProgressDialog();
        // Sends the purpose "register" with account, password, phone and the value read from
        // et_registerCode.
        myApp.getProtocol().requestUserInfoRegister(context, true,
                "register", account, pwd, phone, registerCode, new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                        ((MyActivity) context).hideProgressDialog();
                        if (isSucc) {
                            // A success with no result code returns false without reading the
                            // response.
                            if (code == null) {
                                return false;
                            }
                            JSONObject rootJson = myApp.getProtocol().fetchUserInfoRegister();
                            if (rootJson != null) {
                                if (1 != rootJson.optInt("res_code")) {
                                    myApp.showToastInfo(rootJson.optString("res_msg"));
                                    return false;
                                } else {
                                    // Logs in with the same phone and password. update set to true
                                    // forces a fresh login request instead of reusing a stored
                                    // login result.
                                    refreshLoginData(true, phone, pwd);

                                    return true;
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 注册登录
     */
    protected void refreshLoginData(final boolean update, final String phone, final String pwd) {

        // Works in two passes. The first call, with update true, always sends a login request, and
        // its success calls back with update false so that the second pass reads the stored login
        // result from fetchUserInfoLogin.
        if (update || myApp.getProtocol().fetchUserInfoLogin() == null) {
            myApp.getProtocol().requestUserInfoLogin(context, true,
                    "login", phone, pwd, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (isSucc) {
                                refreshLoginData(false, phone, pwd);
                                return true;
                            }

                            return false;
                        }
                    });
        } else {
            JSONObject rootJson = myApp.getProtocol().fetchUserInfoLogin();
            if (rootJson != null) {
                // A res_code other than 1 only shows the server message, and the user stays on
                // this screen.
                if (1 != rootJson.optInt("res_code")) {


                    myApp.showToastInfo(rootJson.optString("res_msg"));

                } else {

                    Message msg = new Message();
                    // Posts message code 12 to UserLoginAct's static loginHandler before leaving.
                    msg.what = 12;
                    UserLoginAct.loginHandler.sendMessage(msg);


                    myApp.showToastInfo("正在进入应用...");

                    // "mainAct" is sent with an empty value, and "fragment" picks the tab: "home"
                    // only when select equals "home", otherwise "user".
                    Intent intent = new Intent(this, MainAct.class);
                    intent.putExtra("mainAct", "");
                    if (select != null) {
                        if (select.equals("home")) {
                            intent.putExtra("fragment", "home");
                        } else {
                            intent.putExtra("fragment", "user");
                        }
                    } else {
                        intent.putExtra("fragment", "user");
                    }
                    // 目标Activity已在栈顶时不重新创建
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 把目标Activity上方所有的Acitivty都干掉
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing removes the registration screen, so back navigation does not
                    // return to it.
                    finish();
                }
            }
        }
    }

    /**
     * Set by getImgCode: true after a response carrying captcha_img and false after a failed
     * request. A successful response without an image leaves it unchanged. It starts false, so
     * until the first response arrives refreshData does not require an image code.
     */
    private boolean isImgCode = false;

    /**
     * 获取图形验证码
     */
    private void getImgCode() {
        myApp.getProtocol().fetchRegCaptcha(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject rootJson = myApp.getProtocol().fetchRegCaptcha();
                    if (null != rootJson && !rootJson.equals("")) {
                        if (!rootJson.isNull("captcha_img")) {
                            isImgCode = true;
                            //有网络验证码图形可点击
                            et_registerCodeImg.setEnabled(true);
                            ll_input_codeImg.setVisibility(View.VISIBLE);
                            try {
                                String imgCode = rootJson.getString("captcha_img");
                                Bitmap bitmap = Tools.stringtoBitmap(imgCode);
                                register_tv_getCodeImg.setImageBitmap(bitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                } else  {
                    // When the captcha request fails, the whole image-code row is hidden and the
                    // SMS request no longer demands an image code.
                    ll_input_codeImg.setVisibility(View.GONE);
                    isImgCode = false;
                    return false;
                }
            }
        });
    }


}
