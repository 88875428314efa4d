/*
 * Builds the app's dialogs on request. Most get methods create a fresh Dialog, store it in a
 * field, wire its buttons to caller-supplied listeners or activity launches, and return it unshown
 * for the caller to show. Most builders are anonymous Dialog subclasses that inflate their layout
 * in onCreate, so their views and listeners exist only after the first show. The list-style sheets
 * fill their window at once and use the inner adapters RepaymentAdapter, GiftAdapter and
 * JsdCardAdapter, which share one ViewHolder type. The verification-code dialog works with
 * runTimer, setLavetime, a Timer and the iniTime Handler to run a 120-second resend countdown.
 */
package com.lorlania.ayuanofindianas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.record.RecordFragment;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.myinterface.OnGoodsAddDialogButClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one field per dialog kind plus the shared countdown state. Button handlers dismiss through
 * these fields, so a handler closes whatever dialog its field holds when it is clicked. An
 * instance must be created on a thread with a Looper, because iniTime binds to that Looper.
 */
public class DialogGetter {
    /** 通用提示框 */
    private Dialog hintDialog = null;
    /** 客服电话提示框 */
    private Dialog callDialog = null;
    /** 过期提示框 */
    private Dialog overdueDialog = null;
    /** 充值弹出框 */
    private Dialog czDialog = null;
    /** 还款方式弹出框 */
    private Dialog repaymentDialog = null;
    /** 获取时间弹出框 */
    Dialog timeSelectDialog = null;
    /** 倒计时剩余秒数 */
    private int time;
    /** 记账卡选择弹出框 */
    private Dialog jsdCardDialog = null;
    /** 号码列表提示Dialog */
    private Dialog ygCodeDialog = null;
    /** 二维码弹出 */
    private Dialog qrcodeDialog = null;
    /** 积分兑换Dialog */
    private Dialog exchangeDialog = null;
    /** 用户确认地址Dialog */
    private Dialog confirmAddressDialog = null;
    /** 选择礼物的弹出框 */
    private Dialog giftDialog = null;
    /**
     * Pay-success dialog from getPaySuccessDialog; both of its buttons dismiss through this field.
     */
    private Dialog paySuccessDialog = null;
    /** 推广ID弹出框 */
    private Dialog tuiguangIdDialog = null;
    /**
     * Last verification code typed into the request-code dialog. It is set from the input on
     * ensure and cleared to null before a resend, so the resend request carries a null code.
     */
    private String code;
    /**
     * Count input of the latest goods-add dialog. The add, subtract and confirm handlers read it
     * through this field, so building a new goods-add dialog points the older dialog's handlers at
     * the new input.
     */
    EditText cntEdit;
    /**
     * Upper bound for the count stepper. getGoodsAddDialog copies it from maxCnt, and its add
     * handler reads it.
     */
    private int maxCntLimit;
    /**
     * Resend label of the latest request-code dialog. It is assigned in that dialog's onCreate and
     * written by runTimer and setLavetime, so the countdown needs onCreate to have run first.
     */
    TextView dialog_tv_send;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * DialogGetter. The TimerTask posts here so that setLavetime updates the label on that thread
     * rather than on the Timer thread.
     */
    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the shared time field when the message is delivered, after the task has
            // already decremented it. For example, the first tick turns 120 into 119 and shows
            // 119.
            setLavetime(time);
        }
    };
    /*定义计时器*/
    private Timer timer = null;
    /**
     * True from runTimer until the countdown ends or a handler cancels it. The resend button
     * ignores clicks while it is set, so a second countdown cannot start on top of the first.
     */
    private boolean isTimerRun = false;
    /**
     * Tracks whether the code input last gained focus or was tapped to clear. The input's click
     * handler uses it to choose between keeping and clearing the text.
     */
    private boolean isKeyBoardShowing = false;
    /**
     * Fixed path under the external storage root; each savePreviewBitmap call replaces the file
     * there.
     */
    private final File previewTempFile = new File(Environment.getExternalStorageDirectory() + "/.wblog-images/previewTempFile.jpg");

    /** 支付成功弹出框 */
    public Dialog getPaySuccessDialog(final Context context, final View.OnClickListener ensureListener, CharSequence hint, final MyApplication myApp, boolean isCancel) {

        // Built as an anonymous subclass so the layout is inflated in onCreate, which the platform
        // runs on the first show; nothing below touches views before then.
        paySuccessDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @SuppressLint("InflateParams")
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_pay_success,
                        null);
                // isCancel only toggles visibility; the cancel listener is attached in both cases.
                if (isCancel) {
                    layout.findViewById(R.id.dialog_pay_btn_cancel).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.dialog_pay_btn_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_pay_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,MainAct.class);
                        intent.putExtra("fragment", "goods");
                        // SINGLE_TOP together with CLEAR_TOP reuses a running MainAct and closes
                        // the activities above it, rather than stacking a new copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        paySuccessDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_pay_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before the record screen opens and before
                        // dismissal, so the dialog is still showing while it runs.
                        ensureListener.onClick(v);
                        Intent intent = new Intent();
                        // RecordAct is started by its class name string; the act extra and the
                        // current user's id are the only inputs passed to it.
                        intent.setClassName( context, "com.lorlania.ayuanofindianas.act.record.RecordAct" );
                        intent.putExtra("act", "yg_buy_single_record");
                        intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
                        context.startActivity(intent);
                        paySuccessDialog.dismiss();
                    }
                });

                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_pay_hint);
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        return paySuccessDialog;
    }

    /**
     * Wraps CustomProgressDialog.createDialog with a message. Back press cancels it, but touches
     * outside do not.
     */
    public CustomProgressDialog getLoginDialog(Context paramActivity, String paramMess) {
        CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(paramActivity);
        progressDialog.setMessage(paramMess);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /** 通用提示框 **/
    public Dialog getHintDialog(final Context context, final View.OnClickListener ensureListener, CharSequence hint, final boolean isCancel) {
        // The first three hint builders all assign hintDialog, and their handlers dismiss through
        // that field, so each handler closes whichever hint dialog was built last.
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_hint, null);
                if (isCancel) {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listener first, then close; ensureListener must not be null.
                        ensureListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                TextView view = (TextView) layout.findViewById(R.id.dialog_tv_title);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                // hint is a CharSequence, so styled text keeps its spans.
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        return hintDialog;
    }

    /** 通用提示框带有请求验证码 */
    public Dialog getHintDialogRequestCode(final Context context, CharSequence hint, final boolean isCancel, final String mobile_phone, final String jsd_card_id, final MyApplication myApp,
                                           final RecordFragment.CodeResultListener codeListener) {
        System.out.println(jsd_card_id);
        // Flow: the resend link requests a code and starts the 120-second countdown. The user then
        // types the code, and ensure sends it through the same request, stops the countdown and
        // closes the dialog.
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_hint_request_code, null);
                TextView mobileText = (TextView) layout.findViewById(R.id.dialog_tv_mobile);
                mobileText.setText("认证手机号    " + mobile_phone);
                final EditText dialog_tv_code = (EditText) layout.findViewById(R.id.dialog_tv_code);
                // When the cancel button is shown, any countdown left over from an earlier
                // request-code dialog is stopped here, because timer and isTimerRun are shared
                // fields.
                if (isCancel) {
                    layout.findViewById(R.id.dialog_btn_code_cancel).setVisibility(View.VISIBLE);
                    //取消定时器
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        isTimerRun = false;
                    }
                } else {
                    layout.findViewById(R.id.dialog_btn_code_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_btn_code_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消定时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            isTimerRun = false;
                        }
                        hintDialog.dismiss();

                    }
                });
                layout.findViewById(R.id.dialog_btn_code_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in the shared code field rather than a local, so a later resend
                        // sees and clears the same value.
                        code = dialog_tv_code.getText().toString();  //获取输入的验证码
                        //验证验证码
                        if (code.length() <= 0) {
                            Toast.makeText(context, "验证码不能为空!", Toast.LENGTH_LONG).show();
                        } else {
                            //请求接口
                            refreshDataRequestCode(context, mobile_phone,code, jsd_card_id, myApp, codeListener);
                            //取消定时器
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                isTimerRun = false;
                            }
                            hintDialog.dismiss();
                        }
                    }
                });
                TextView tv_verify = (TextView) layout.findViewById(R.id.dialog_tv_verify);
                tv_verify.setText(hint);

                //输入框添加点击事件
                dialog_tv_code.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Worked case: the field is focused with 1234 typed, so the flag is true.
                        // One tap keeps the text and clears the flag. A second tap finds the flag
                        // false, empties the field and sets the flag again.
                        if (isKeyBoardShowing && dialog_tv_code.getText().toString().length() > 0) {
                            isKeyBoardShowing = false;
                        } else {
                            dialog_tv_code.getText().clear();
                            isKeyBoardShowing = true;
                        }
                    }
                });
                dialog_tv_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // 记录键盘是否显示
                        if (hasFocus) {
                            // Focus alone sets the flag, so the first tap after focusing keeps any
                            // existing text.
                            isKeyBoardShowing = true;
                        } else {
                            isKeyBoardShowing = false;
                        }
                    }
                });

                //重新发送按钮
                dialog_tv_send = (TextView) layout.findViewById(R.id.dialog_tv_send);
                dialog_tv_send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks during a running countdown are ignored, which allows one request
                        // per 120 seconds from this button.
                        if (!isTimerRun) {
                            //清除以前的验证码
                            code = null;
                            dialog_tv_code.setText("");    //清除验证码
                            //请求服务器,通过手机号求短信验证
                            refreshDataRequestCode(context, mobile_phone,code, jsd_card_id, myApp, codeListener);
                            // The countdown starts once the request is issued, not once it
                            // succeeds, so the button locks even when the request fails.
                            runTimer();
                        }
                    }
                });
                setContentView(layout);
            }
        };
        return hintDialog;
    }

    //计时器,每秒更新Dialog中文本的值
    private void runTimer() {
        // Each call makes a new Timer and resets time to 120. The resend handler checks isTimerRun
        // first, so only one Timer runs at a time from that path.
        timer = new Timer();
        isTimerRun = true;
        time = 120;
        dialog_tv_send.setText(R.color.app_text_gray1);
        // Shows 120 at once, so the label changes on click rather than one second later.
        setLavetime(time);
        // The first run comes after 1000 ms, then one every 1000 ms. After 120 runs, time reaches
        // 0 and setLavetime stops the Timer.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Decremented on the Timer thread; the label itself is only touched in the
                // handler, on the Looper thread.
                time--;
                iniTime.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }


    /**
     * Renders the countdown for a positive value. At zero or below, it tears down the Timer,
     * clears isTimerRun and restores the resend text, which makes the resend link active again.
     */
    private void setLavetime(int time) {
        if (time > 0) {
            // For example, 45 becomes 45 followed by the seconds-until-resend text.
            dialog_tv_send.setText((time) + "秒后可重新发送");
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isTimerRun = false;
            dialog_tv_send.setText(R.string.register_codeagain_down);
        }
    }

    /** 请求短信验证码 **/
    private boolean refreshDataRequestCode(Context context, String mobile_phone, String code,String jsd_card_id, MyApplication myApp, final RecordFragment.CodeResultListener codeListener) {
        // Sends an sms code request tagged jsdai_card for the given phone; jsd_card_id is not part
        // of the call. The reply is asynchronous: codeListener gets true only when the request
        // succeeds with a non-null result code, and is not called otherwise.
        myApp.getProtocol().requestCodeInfo(context, false, "sms", mobile_phone, code, "jsdai_card", null, null, null, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                boolean result = false;
                if (isSucc && code != null) {
                    codeListener.codeResult(true);
                    result = true;
                }
                return result;
            }
        });
        // Returns false before any reply arrives, on every call; callers learn the outcome only
        // through codeListener.
        return false;
    }


    /** 确认地址Dialog */
    public Dialog getConfirmAddressDialog(final Context context, final MyApplication myApp, final String type,
                                          final AddressBean addressBean, final OnAddresseListener addressListener) {
        // Shows the address for confirmation. Ensure turns it into a JSON string for the caller
        // and does not dismiss. Exit and cancel only dismiss.
        confirmAddressDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @SuppressLint("InflateParams")
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm_address,
                        null);
                layout.findViewById(R.id.dialog_confirm_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmAddressDialog.dismiss();
                    }

                });
                layout.findViewById(R.id.dialog_confirm_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Example: a bean with no alipay and no agreeRecharge yields an empty
                            // zfbAccount and agreeRecharge 0, and postcode is empty in every case.
                            // A null province, city, area, detail, name or phone leaves that key
                            // out, because JSONObject.put with a null value removes the mapping.
                            JSONObject object = new JSONObject();
                            System.out.println("===" + type);
                            object.put("province", addressBean.getProvince());
                            object.put("city", addressBean.getCity());
                            object.put("area", addressBean.getArea());
                            object.put("street", addressBean.getDetail());
                            object.put("postcode", "");
                            object.put("consignee", addressBean.getName());
                            object.put("mobile", addressBean.getPhone());
                            object.put("zfbAccount", addressBean.getAlipay() == null ? "" : addressBean.getAlipay());
                            object.put("agreeRecharge", addressBean.getAgreeRecharge() == null ? "0" : addressBean.getAgreeRecharge());
                            System.out.println("JsonString :" + object.toString());
                            addressListener.confirmAddress(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
                layout.findViewById(R.id.dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        confirmAddressDialog.dismiss();
                    }
                });

                TextView dialog_confirm_name = (TextView) layout.findViewById(R.id.dialog_confirm_name); // 收件人
                TextView dialog_confirm_telephone = (TextView) layout.findViewById(R.id.dialog_confirm_telephone); // 手机号
                TextView dialog_confirm_alipay = (TextView) layout.findViewById(R.id.dialog_confirm_alipay); // 支付宝
                TextView dialog_confirm_address = (TextView) layout.findViewById(R.id.dialog_confirm_address); // 地址

                dialog_confirm_name.setText("收货人：" + addressBean.getName());
                dialog_confirm_telephone.setText("手机号：" + addressBean.getPhone());
                // Null and empty alipay both show the placeholder, in line with the empty string
                // that the ensure handler sends for null.
                if (addressBean.getAlipay() == null || "".equals(addressBean.getAlipay())) {
                    dialog_confirm_alipay.setText("支付宝账号：暂未添加");
                } else {
                    dialog_confirm_alipay.setText("支付宝账号：" + addressBean.getAlipay());
                }
                // The parts are joined with no separator, in province, city, area, detail order.
                dialog_confirm_address.setText("收货地址：" + addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getDetail());
                setContentView(layout);
            }
        };
        return confirmAddressDialog;

    }


    /** 号码列表弹出框 */
    public Dialog getHintYGCodeDialog(final Context context, final View.OnClickListener ensureListener, final List<String> codelist, final String title
    ) {

        ygCodeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;
            ScrollView dialog_scrollView;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ygcode, null);
                // Ensure forwards the click without dismissing; closing is up to ensureListener or
                // the dialog's default cancel behaviour.
                layout.findViewById(R.id.dialog_ygcode_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ensureListener.onClick(v);
                    }
                });

                TextView dialog_title_text = (TextView) layout.findViewById(R.id.dialog_title_text);
                TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_ygcode);
                dialog_title_text.setText(title);  //设置标题
                StringBuilder code_text = new StringBuilder();
                dialog_scrollView = (ScrollView) layout.findViewById(R.id.dialog_scrollView);

                // Codes are appended with no separator, so any spacing must already be in the
                // strings. An empty list leaves the text empty.
                for (int i = 0; i < codelist.size(); i++) {
                    code_text.append(codelist.get(i));
                }
                tv_title.setText(code_text.toString());
                setContentView(layout);
            }
        };
        return ygCodeDialog;//提示框
    }


    /** 通用提示框带双按钮 **/
    public Dialog getHintDialog2(Context context, final View.OnClickListener ensureListener, final View.OnClickListener cancelListener, CharSequence hint) {
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_hint, null);
                // Cancel is always shown here, and both buttons run their listener before closing;
                // neither listener may be null.
                layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ensureListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                TextView view = (TextView) layout.findViewById(R.id.dialog_tv_title);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        // Not cancelable, so back press and outside touches cannot close it. Under user
        // interaction, only the two buttons close it, each after running its listener.
        hintDialog.setCancelable(false);
        return hintDialog;
    }

    /** 客服电话提示框 */
    public Dialog getCallDialog(final Context context, final String number) {
        callDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_call_us, null);
                layout.findViewById(R.id.dialog_btn_call_telphone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in. The user still
                        // places the call, so no call permission is needed.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                        callDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_call_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });

                TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_call_title);
                // The title is fixed text; only the number comes from the caller.
                tv_title.setText("24小时客服电话");
                TextView dialog_tv_call_telphone = (TextView) layout.findViewById(R.id.dialog_tv_call_telphone);
                dialog_tv_call_telphone.setText(number);
                setContentView(layout);
            }
        };
        return callDialog;
    }

    /** 保存二维码的回调接口 **/
    public interface GetQrcodeListener {
        /**
         * Receives the dialog's context and the QR image address when the save button is tapped;
         * the dialog itself stores nothing.
         */
        void qrCodeLinstener(Context context, String qrcode);
    }

    /** 加载二维码Dialog */
    public Dialog getQrcode(final Context context, final String qrcode, final GetQrcodeListener qrcodeLinListener) {
        qrcodeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_qrcode,
                        null);
                layout.findViewById(R.id.idcard_image_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrcodeDialog.dismiss();
                    }
                });

                final TextView dialog_qrcode_number = (TextView) layout.findViewById(R.id.dialog_qrcode_number);
                final ImageView qrcode_image = (ImageView) layout.findViewById(R.id.dialog_qrcode_image);
                // Loads asynchronously through the shared ImageLoader instance, which must already
                // be initialised. The bitmap is set only on success, so on failure the image view
                // keeps what the layout gives it.
                ImageLoader.getInstance().loadImage(qrcode, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        qrcode_image.setImageBitmap(loadedImage);
                    }
                });
                Button dialog_copy_wxnumber = (Button) layout.findViewById(R.id.dialog_copy_wxnumber);

                dialog_copy_wxnumber.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Copies the number view's text at click time, trimmed. That view is not
                        // filled in this method, so the text comes from the layout.
                        String wxnumber = dialog_qrcode_number.getText().toString();
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(wxnumber.trim());
                        Toast.makeText(context, "微信号复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
                Button dialog_save_image = (Button) layout.findViewById(R.id.dialog_save_image);
                dialog_save_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving is delegated to the listener, and the dialog stays open
                        // afterwards.
                        qrcodeLinListener.qrCodeLinstener(context, qrcode);
                    }
                });
                setContentView(layout);
            }
        };
        return qrcodeDialog;
    }

    /** 兑换积分的接口方法 **/
    public interface OnExchangeListener {
        /**
         * Receives the requested point count as the raw typed string, after getExchangeScore has
         * checked that it is positive and within the balance.
         */
        void exchange(String number);
    }

    /** 确认地址的回调接口 **/
    public interface OnAddresseListener {
        /**
         * Receives the JSON string built by the confirm-address ensure handler.
         */
        void confirmAddress(String addressJson);
    }

    /** 兑换积分弹出框 */
    public Dialog getExchangeScore(final Context context, final String scoreBalance, final String perScore, final String ygbCount,
                                   final OnExchangeListener exchangeLister) {
        exchangeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exchange,
                        null);
                layout.findViewById(R.id.dialog_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.dismiss();
                    }
                });
                TextView dialog_exchange_scale = (TextView) layout.findViewById(R.id.dialog_exchange_scale);
                // The rate line reads perScore points for ygbCount coins. The coin figure below
                // shows the same ygbCount and does not change with the typed amount.
                dialog_exchange_scale.setText("兑换比例：" + perScore + "积分可兑换" + ygbCount + "个夺宝币");
                TextView dialog_exchange_number = (TextView) layout.findViewById(R.id.dialog_exchange_number);
                TextView dialog_exchange_money = (TextView) layout.findViewById(R.id.dialog_exchange_money);
                final EditText exchange_number = (EditText) layout.findViewById(R.id.exchange_number);
                dialog_exchange_number.setText("可兑换积分：" + scoreBalance);
                dialog_exchange_money.setText("兑换夺宝币：" + ygbCount);

                Button dialg_exchange_btn = (Button) layout.findViewById(R.id.dialg_exchange_btn);
                dialg_exchange_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = exchange_number.getText().toString();
                        // An empty entry shows the user_exchange string and stops there.
                        if (number.equals("") || number == null) {// 判断兑换的积分是否为空
                            Toast.makeText(context, R.string.user_exchange, Toast.LENGTH_SHORT).show();
                        } else {
                            // Zero and negative amounts are rejected before the balance check.
                            if (Integer.parseInt(number) <= 0) {
                                Toast.makeText(context, "请输入大于零的值", Toast.LENGTH_LONG).show();
                            } else {
                                // n is the number of whole perScore units the balance holds, by
                                // integer division. For example, balance 250 and rate 100 give n =
                                // 2, so 2 passes and 3 shows the not-enough-points toast.
                                int n = (Integer.parseInt(scoreBalance) / Integer.parseInt(perScore));
                                if (Integer.parseInt(number) <= n) {
                                    // Only an amount that passes the checks reaches the listener;
                                    // the dialog does not close itself here.
                                    exchangeLister.exchange(number);
                                } else {
                                    Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                setContentView(layout);
            }
        };
        return exchangeDialog;
    }

    /**
     * Writes the bitmap as PNG to previewTempFile, replacing any earlier file. Failures are
     * printed and swallowed, so callers get no signal. The parent directory must already exist for
     * the create and open steps to succeed.
     */
    public void savePreviewBitmap(Bitmap bitmap) {
        if (previewTempFile.exists()) {
            previewTempFile.delete();
        }
        try {
            previewTempFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(previewTempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*** 充值弹出框 */
    public Dialog getCZDialog(final Context context, final TextView textView) {
        czDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_recharge,
                        null);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        czDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so whatever is typed when ensure is pressed is what
                        // gets copied.
                        EditText editText = (EditText) layout.findViewById(R.id.dialog_cz_je);
                        CharSequence t = editText.getText();
                        // Empty input neither copies nor closes; the dialog stays open with no
                        // message.
                        if (!TextUtils.isEmpty(t)) {
                            // Writes into the caller's TextView, which is how the amount leaves
                            // the dialog.
                            textView.setText(editText.getText());
                            czDialog.dismiss();
                        }
                    }
                });
                setContentView(layout);
            }
        };
        return czDialog;
    }

    /** 过期提示框 */
    public Dialog getOverdueDialog(final Context context) {
        overdueDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_hint, null);
                // Uses the hint layout with both cancel and title hidden, leaving a single ensure
                // button.
                layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overdueDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the login screen and then dismissing triggers the dismiss
                        // listener below, which finishes the current activity.
                        context.startActivity(new Intent(context, UserLoginAct.class));
                        overdueDialog.dismiss();
                    }
                });
                TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                tv_hint.setText(context.getString(R.string.login_overdue));
                setContentView(layout);
            }
        };
        // Back press cancels the dialog, and any dismissal finishes the host, so context must be
        // an Activity; otherwise the cast throws when the dialog closes.
        overdueDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((Activity) context).finish();
            }
        });
        overdueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) context).finish();
            }
        });
        return overdueDialog;
    }

    /** 获取时间弹出框 */
    public Dialog getTimeSelectDialog(final Context context, final RecordAct.ClickResultListener clickListener) {
        // TimeRangeDialog receives this DialogGetter, the dialog style, the context in two
        // argument slots, and clickListener.
        timeSelectDialog = new TimeRangeDialog(this, context, R.style.dialog_style, context, clickListener);
        timeSelectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        timeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return timeSelectDialog;
    }

     /** 记账卡弹出框 **/
    public Dialog getJsdCardSelectDialog(Context context, AdapterView.OnItemClickListener itemClickListener, String title, List<Double> money, List<String> number,
                                         View.OnClickListener onClick) {
        // Unlike the onCreate-based builders, this one fills the window immediately, so all views
        // and the adapter exist as soon as the method returns.
        jsdCardDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        View jsdCardDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_card_select, null);
        ListView jsdCard_list = (ListView) jsdCardDialogView.findViewById(R.id.dialog_card_list);
        jsdCard_list.setOnItemClickListener(itemClickListener);
        TextView tv_title = (TextView) jsdCardDialogView.findViewById(R.id.dialog_card_select_title);
        TextView tv_all = (TextView) jsdCardDialogView.findViewById(R.id.dialog_card_select_all);
        tv_all.setOnClickListener(onClick);
        tv_title.setText(title);
        // money and number are parallel lists: row i pairs money[i] with number[i]. number
        // therefore needs at least as many entries as money, and money's size sets the row count.
        List<JsdCard> card_list = new ArrayList<JsdCard>();
        for (int i = 0; i < money.size(); i++) {
            JsdCard jsdCard = new JsdCard();
            jsdCard.setJsdcard_money(money.get(i));
            jsdCard.setJsdcard_number(number.get(i));
            card_list.add(jsdCard);
        }
        JsdCardAdapter adapter = new JsdCardAdapter(context, card_list);
        jsdCard_list.setAdapter(adapter);
        Window jsdCardWindow = jsdCardDialog.getWindow();
        jsdCardWindow.setContentView(jsdCardDialogView);
        jsdCardWindow.setGravity(Gravity.CENTER);
        jsdCardWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        jsdCardWindow.setWindowAnimations(R.style.popup_anim_style);
        // Touching outside closes the sheet. Item clicks go straight to itemClickListener, which
        // must close the dialog if that is wanted.
        jsdCardDialog.setCanceledOnTouchOutside(true);
        return jsdCardDialog;
    }

    /** 身份证、营业执照 **/
    public Dialog getUserInfoImgDialog(Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array) {
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        View repaymentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_user_info_img, null);
        ListView repayment_list = (ListView) repaymentDialogView.findViewById(R.id.repayment_list);
        repayment_list.setOnItemClickListener(itemClickListener);
        TextView tv_repayment_title = (TextView) repaymentDialogView.findViewById(R.id.repayment_dialog_title);
        tv_repayment_title.setText(title);
        // No ids are passed, so each row shows only its label.
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, null);
        repayment_list.setAdapter(adapter);
        Window repaymentWindow = repaymentDialog.getWindow();
        repaymentWindow.setContentView(repaymentDialogView);
        // Anchored to the bottom at full width, like the address, bank and goods sheets.
        repaymentWindow.setGravity(Gravity.BOTTOM);
        repaymentWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        repaymentWindow.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /** 地址弹出框 */
    public Dialog getAddressSelectDialog(Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array, Object[] array_id) {
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        View repaymentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bank_select, null);
        ListView repayment_list = (ListView) repaymentDialogView.findViewById(R.id.repayment_list);
        repayment_list.setOnItemClickListener(itemClickListener);
        TextView tv_repayment_title = (TextView) repaymentDialogView.findViewById(R.id.repayment_dialog_title);
        tv_repayment_title.setText(title);
        // Ids are passed through, but the adapter hides the id view, so only labels are visible;
        // array_id needs at least as many entries as array.
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, array_id);
        repayment_list.setAdapter(adapter);
        Window repaymentWindow = repaymentDialog.getWindow();
        repaymentWindow.setContentView(repaymentDialogView);
        repaymentWindow.setGravity(Gravity.BOTTOM);
        repaymentWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        repaymentWindow.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /** 礼物item点击事件接口 */
    public interface GiftOnItemClickListener {
        /**
         * Receives the selected row index, or -1 when no row is checked.
         */
        void setOnItem(int position);
    }

    /** 选择礼物弹出框 **/
    public Dialog getGiftSelectDialog(Context context, final GiftOnItemClickListener itemClick, final String title, final List<String> array,
                                      final List<String> array_id) {
        // Window content, gravity and size are set in onCreate, so they take effect on the first
        // show.
        giftDialog = new Dialog(context, R.style.dialog_style) {
            private ScrollView dialog_scrollView = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View repaymentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_selected, null);
                final ListView gift_list = (ListView) repaymentDialogView.findViewById(R.id.gift_list);
                TextView tv_gift_title = (TextView) repaymentDialogView.findViewById(R.id.gift_dialog_title);
                tv_gift_title.setText(title);
                ImageView gift_dialog_exit = (ImageView) repaymentDialogView.findViewById(R.id.gift_dialog_exit);
                gift_dialog_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giftDialog.dismiss();
                    }
                });
                // GiftAdapter keeps the single-selection state; array and array_id must be the
                // same length.
                final GiftAdapter adapter = new GiftAdapter(context, array, array_id);
                gift_list.setAdapter(adapter);
                TextView gift_enture = (TextView) repaymentDialogView.findViewById(R.id.gift_enture);
                gift_enture.setVisibility(View.VISIBLE);
                gift_enture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the checked row, or -1, and leaves the dialog open; the caller
                        // decides whether to dismiss.
                        itemClick.setOnItem(adapter.getIsSelect());
                    }
                });
                Window repaymentWindow = giftDialog.getWindow();
                repaymentWindow.setContentView(repaymentDialogView);
                repaymentWindow.setGravity(Gravity.CENTER);
                repaymentWindow.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                repaymentWindow.setWindowAnimations(R.style.popup_anim_style);
                giftDialog.setCanceledOnTouchOutside(true);
            }
        };
        return giftDialog;
    }

    /** 银行卡选择Dialog **/
    public Dialog getBankSelectDialog(Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array) {
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        View repaymentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bank_select, null);
        ListView repayment_list = (ListView) repaymentDialogView.findViewById(R.id.repayment_list);
        repayment_list.setOnItemClickListener(itemClickListener);
        TextView tv_repayment_title = (TextView) repaymentDialogView.findViewById(R.id.repayment_dialog_title);
        tv_repayment_title.setText(title);
        // Same list sheet as the address picker, but without ids.
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, null);
        repayment_list.setAdapter(adapter);
        Window repaymentWindow = repaymentDialog.getWindow();
        repaymentWindow.setContentView(repaymentDialogView);
        repaymentWindow.setGravity(Gravity.BOTTOM);
        repaymentWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        repaymentWindow.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /** 加入购物车、立即参加Dialog **/
    public Dialog getGoodsAddDialog(final Context context, int butType, String cntMark, String periodsMark, final int maxCnt, final int maxLimit, final int priceArea,
                                    final boolean isAging, final int maxAging, final OnGoodsAddDialogButClick onGoodsAddDialogButClick) {
        // Shares repaymentDialog with the picker sheets. The confirm handler below dismisses
        // through that field, so it closes whichever of these sheets was built last.
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        View repaymentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_goods_add, null);
        // Kept in a field because the add handler reads it; see cntEdit for what happens when two
        // of these dialogs are built.
        maxCntLimit = maxCnt;
        Button addBut = (Button) repaymentDialogView.findViewById(R.id.dialog_goods_add_but);

        // Types 1 and 2 set different labels and colours; any other value keeps the layout's own
        // look.
        if (butType == 1) {
            addBut.setText("立即夺宝");
            addBut.setTextColor(context.getResources().getColor(R.color.white));
            addBut.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else if (butType == 2) {
            addBut.setText("加入购物车");
            addBut.setTextColor(context.getResources().getColor(R.color.orange));
            addBut.setBackgroundResource(R.drawable.dialog_detail_addbut);
        }

        LinearLayout layout = (LinearLayout) repaymentDialogView.findViewById(R.id.dialog_goods_detail_periodsLayout);

        TextView cntMarkText = (TextView) repaymentDialogView.findViewById(R.id.dialog_goods_detail_cnt_mark);
        TextView periodsMarkText = (TextView) repaymentDialogView.findViewById(R.id.dialog_goods_detail_periods_mark);

        // A mark that is blank after trimming is hidden with INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        if (!cntMark.trim().equals("") && cntMark.trim().length() > 0) {
            cntMarkText.setVisibility(View.VISIBLE);
            // A positive maxLimit replaces the mark with a message stating that limit.
            if(maxLimit > 0){
                cntMarkText.setText("当前商品可购买"+ maxLimit +"人次");
            }else{
                cntMarkText.setText(cntMark);
            }
        } else {
            cntMarkText.setVisibility(View.INVISIBLE);
        }
        if (!periodsMark.trim().equals("") && periodsMark.trim().length() > 0) {
            periodsMarkText.setVisibility(View.VISIBLE);
            periodsMarkText.setText(periodsMark);
        } else {
            periodsMarkText.setVisibility(View.INVISIBLE);
        }

        cntEdit = (EditText) repaymentDialogView.findViewById(R.id.dialog_goods_detail_cnt_value);
        // A positive maxLimit fixes the count at that value and disables editing. The add and
        // subtract handlers then do nothing, so confirm sends exactly maxLimit.
        if(maxLimit > 0){
            cntEdit.setText(maxLimit +"");
            cntEdit.setEnabled(false);
        }else{
            Tools.setRegion(context,cntEdit,maxCntLimit,1);
        }
        final EditText periodsEdit = (EditText) repaymentDialogView.findViewById(R.id.dialog_goods_detail_periods_value);
        repaymentDialogView.findViewById(R.id.dialog_goods_detail_cnt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(maxLimit <= 0){
                    int cnt = Integer.valueOf(cntEdit.getText().toString());
                    // Stops at maxCntLimit. For example, with maxCnt 5 and 5 showing, a tap shows
                    // the limit toast and leaves 5.
                    if (cnt < maxCntLimit) {
                        cnt++;
                        cntEdit.setText(cnt + "");
                    } else {
                        Toast.makeText(context, "购买次数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        repaymentDialogView.findViewById(R.id.dialog_goods_detail_cnt_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(maxLimit <= 0){
                    int cnt = Integer.valueOf(cntEdit.getText().toString());
                    // The floor is priceArea, not 1. For example, with priceArea 10 and 10
                    // showing, a tap is ignored without a message.
                    if (cnt > priceArea) {
                        cnt--;
                        cntEdit.setText(cnt + "");
                    }
                }
            }
        });
        repaymentDialogView.findViewById(R.id.dialog_goods_detail_periods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For products without multiple periods, the period field keeps its value and both
                // buttons only show a toast.
                if (!isAging) {
                    Toast.makeText(context, "此商品不支持多期", Toast.LENGTH_SHORT).show();
                } else {
                    int cnt = Integer.valueOf(periodsEdit.getText().toString());
                    // The period count runs from 1 to maxAging.
                    if (cnt < maxAging) {
                        cnt++;
                        periodsEdit.setText(cnt + "");
                    } else {
                        Toast.makeText(context, "期数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        repaymentDialogView.findViewById(R.id.dialog_goods_detail_periods_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAging) {
                    Toast.makeText(context, "此商品不支持多期", Toast.LENGTH_SHORT).show();
                } else {
                    int cnt = Integer.valueOf(periodsEdit.getText().toString());
                    if (cnt > 1) {
                        cnt--;
                        periodsEdit.setText(cnt + "");
                    }
                }
            }
        });
        addBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are parsed at click time, so typed values are sent as well as
                // stepped ones. The callback gets count, then periods, and the sheet closes
                // afterwards.
                onGoodsAddDialogButClick.onGoodsAddDialogButClick(Integer.valueOf(cntEdit.getText().toString()), Integer.valueOf(periodsEdit.getText()
                        .toString()));
                repaymentDialog.dismiss();

            }
        });
        Window repaymentWindow = repaymentDialog.getWindow();
        repaymentWindow.setContentView(repaymentDialogView);
        repaymentWindow.setGravity(Gravity.BOTTOM);
        repaymentWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        repaymentWindow.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /** 推广ID弹出框 */
    public Dialog getTuiGuangID(final Context context, final String code) {

        tuiguangIdDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_tuiguang_id, null);
                layout.findViewById(R.id.basesDialog_topCancleBut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiguangIdDialog.dismiss();
                    }
                });
                TextView text = (TextView) layout.findViewById(R.id.basesDialog_contentTxt);
                // code here is the parameter, not the field of the same name.
                text.setText("我的推广ID:"+code);

                // Confirm and the top cancel button both just dismiss.
                layout.findViewById(R.id.basesDialog_txtButConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiguangIdDialog.dismiss();
                    }
                });
                setContentView(layout);
            }
        };
        return tuiguangIdDialog;
    }


    /** 选择列表适配器 **/
    class RepaymentAdapter extends BaseAdapter {
        Context context;
        Object[] rapaymentlist;
        Object[] rapaymentlist_id;

        public RepaymentAdapter(Context context, Object[] array, Object[] array_id) {
            this.context = context;
            this.rapaymentlist = array;
            this.rapaymentlist_id = array_id;
        }

        @Override
        public int getCount() {
            // The row count comes from the label array alone.
            return rapaymentlist.length;
        }

        @Override
        public Object getItem(int position) {
            return rapaymentlist[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View recycling: a ViewHolder is inflated and tagged once per row view, then reused
            // on later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_bank_select_listitem, null);
                holder.tv_repayment = (TextView) convertView.findViewById(R.id.tv_repayment);
                holder.tv_repayment_id = (TextView) convertView.findViewById(R.id.tv_repayment_id);
                // The id view is hidden when the row view is created, so the ids that are set stay
                // off screen.
                holder.tv_repayment_id.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (rapaymentlist.length > 0) {
                holder.tv_repayment.setText((String) rapaymentlist[position]);
                if (rapaymentlist_id != null) {
                    holder.tv_repayment_id.setText((String) rapaymentlist_id[position]);
                }
            }
            return convertView;
        }
    }

    /**
     * One holder type serves all three adapters; each adapter fills only the fields for its own
     * row layout and leaves the rest null.
     */
    class ViewHolder {
        TextView tv_repayment;
        TextView tv_repayment_id;
        TextView dialog_card_item_money;
        TextView dialog_card_item_number;
        CheckBox tv_gift_check;
        TextView tv_gift_name;
        TextView tv_gift_id;
        TextView dialog_card_item_text;
    }

    /** 礼物 */
    class GiftAdapter extends BaseAdapter {
        /**
         * An instance field reused by each getView call; the listener below captures position, not
         * holder.
         */
        ViewHolder holder = null;
        List<String> array;
        List<String> array_id;
        Context context;
        CheckBox checkBoxid = null;
        // 用来控制CheckBox的选中状况
        private Map<Integer, Boolean> isSelect;

        private GiftAdapter(Context context, List<String> array, List<String> array_id) {
            this.array = array;
            this.array_id = array_id;
            this.context = context;
            isSelect = new HashMap<Integer, Boolean>();
            // 初始化数据
            for (int i = 0; i < array_id.size(); i++) {
                isSelect.put(i, false);
            }
        }

        /**
         * Returns the first checked key found, or -1. Single selection leaves at most one key
         * true, so HashMap iteration order does not change the answer.
         */
        public int getIsSelect() {
            int row = -1;
            for (Integer i : isSelect.keySet()) {
                if (isSelect.get(i)) {
                    row = i;
                    break;
                }
            }
            return row;
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_gift_select_listitem,
                        null);
                holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.tv_gift_id = (TextView) convertView.findViewById(R.id.tv_gift_id);
                holder.tv_gift_check = (CheckBox) convertView.findViewById(R.id.tv_gift_check);
                holder.tv_gift_id.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (array.size() > 0) {
                holder.tv_gift_name.setText(array.get(position));
                if (array_id != null) {
                    holder.tv_gift_id.setText(array_id.get(position));
                }

                // A fresh listener on each bind ties the box to this row's position before
                // setChecked restores the stored state.
                holder.tv_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking a row clears every other row first. For example, with row 2
                        // checked, checking row 4 sets 2 to false and 4 to true, and the refresh
                        // redraws row 2 unchecked. Unchecking clears only the row's own entry.
                        if (isChecked) {
                            for (int i = 0; i < array_id.size(); i++) {
                                if (i == position) {
                                    continue;
                                }
                                isSelect.put(i, false);
                            }
                        }
                        isSelect.put(position, isChecked);
                        notifyDataSetChanged();
                    }
                });
                // State comes from isSelect, so a recycled view does not carry another row's tick.
                holder.tv_gift_check.setChecked(isSelect.get(position));
            }
            return convertView;
        }
    }

    /** 记账卡 **/
    private class JsdCard {
        private double jsdcard_money;
        private String jsdcard_number;

        public double getJsdcard_money() {
            return jsdcard_money;
        }

        public void setJsdcard_money(double jsdcard_money) {
            this.jsdcard_money = jsdcard_money;
        }

        public String getJsdcard_number() {
            return jsdcard_number;
        }

        public void setJsdcard_number(String jsdcard_number) {
            this.jsdcard_number = jsdcard_number;
        }
    }

    /**
     * Renders card rows, cycling through fourteen colour resources by position.
     */
    class JsdCardAdapter extends BaseAdapter {
        Context context;
        List<JsdCard> card_list;

        public JsdCardAdapter(Context context, List<JsdCard> card_list) {
            this.context = context;
            this.card_list = card_list;
        }

        @Override
        public int getCount() {
            return card_list.size();
        }

        @Override
        public Object getItem(int position) {
            return card_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_card_listitem, null);
                holder.dialog_card_item_money = (TextView) convertView.findViewById(R.id.dialog_card_item_money);
                holder.dialog_card_item_number = (TextView) convertView.findViewById(R.id.dialog_card_item_number);
                holder.dialog_card_item_text = (TextView) convertView.findViewById(R.id.dialog_card_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (card_list.size() > 0) {

                // position % 14 picks one of fourteen colour resources in turn, so the pattern
                // repeats every fourteen rows. For example, position 15 gives 1 and takes the
                // second branch. Each branch applies the same colour to the amount background and
                // to both texts.
                if (position % 14 == 0) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_30b2ec);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_30b2ec));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_30b2ec));
                } else if (position % 14 == 1) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_45bdb3);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_45bdb3));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_45bdb3));
                } else if (position % 14 == 2) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_54e1f8);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_54e1f8));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_54e1f8));
                } else if (position % 14 == 3) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_558dff);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_558dff));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_558dff));
                } else if (position % 14 == 4) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_5be087);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_5be087));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_5be087));
                } else if (position % 14 == 5) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_a6e05b);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_a6e05b));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_a6e05b));
                } else if (position % 14 == 6) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_a85fec);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_a85fec));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_a85fec));
                } else if (position % 14 == 7) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_eb7068);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_eb7068));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_eb7068));
                } else if (position % 14 == 8) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_f261b3);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_f261b3));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_f261b3));
                } else if (position % 14 == 9) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_f2bd61);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_f2bd61));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_f2bd61));
                } else if (position % 14 == 10) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_f7dd4f);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_f7dd4f));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_f7dd4f));
                } else if (position % 14 == 11) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_f95c87);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_f95c87));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_f95c87));
                } else if (position % 14 == 12) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_ff7d40);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_ff7d40));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_ff7d40));
                } else if (position % 14 == 13) {
                    holder.dialog_card_item_money.setBackgroundResource(R.color.jsd_ff8d00);
                    holder.dialog_card_item_text.setTextColor(context.getResources().getColor(R.color.jsd_ff8d00));
                    holder.dialog_card_item_number.setTextColor(context.getResources().getColor(R.color.jsd_ff8d00));
                }
                // The amount is cast to int, dropping the fraction; for example, 99.9 shows as
                // ￥99.
                holder.dialog_card_item_money.setText("￥" + String.valueOf((int) card_list.get(position).getJsdcard_money()));
                holder.dialog_card_item_number.setText("共" + card_list.get(position).getJsdcard_number() + "张");
            }
            return convertView;
        }
    }

    /**
     * Loading dialog with a single message line. createDialog stores the newest instance in a
     * static field, and setMessage and setTitile act on and return that static instance. They
     * therefore affect the last dialog created, not necessarily the object they are called on.
     */
    public static class CustomProgressDialog extends Dialog {
        private TextView tvMsg = null;
        /**
         * Shared across all instances and replaced by each createDialog call.
         */
        private static CustomProgressDialog customProgressDialog = null;

        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * The content view is set here, so the message view can be looked up before the dialog is
         * shown.
         */
        public static CustomProgressDialog createDialog(Context context) {
            customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
            customProgressDialog.setContentView(R.layout.dialog_loading);
            return customProgressDialog;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

            if (customProgressDialog == null) {
                return;
            }
        }

        /**
         * 标题未使用，直接返回对话框
         */
        public CustomProgressDialog setTitile(String strTitle) {
            // Ignores strTitle and returns the static instance.
            return customProgressDialog;
        }

        /**
         * 设置提示内容
         */
        public CustomProgressDialog setMessage(String strMessage) {
            // Looked up once and cached per object; createDialog must have run first so that
            // customProgressDialog is not null.
            if (tvMsg == null) {
                tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
            }
            tvMsg.setText(strMessage);
            return customProgressDialog;
        }
    }
}
