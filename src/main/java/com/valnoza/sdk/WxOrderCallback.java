/*
 * Handles the WeChat order reply from WxOrderThread on mHandler. After closing the progress dialog
 * and checking that the fragment is attached, a "0000" code copies the returned order data into
 * verifi and the fragment, prepares msgApi and calls wxpay(). Other codes toast the server
 * message, and a null reply toasts a network-failure message.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.MyApplication;
import android.widget.Toast;
import com.valnoza.sdk.util.T;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class WxOrderCallback implements Runnable {
    final WxOrderThread thread;

     WxOrderCallback(WxOrderThread wxOrderThread) {
        thread = wxOrderThread;
    }

    @Override
    public final void run() {
        thread.owner.fragment.pd.cancel();
        if (thread.owner.fragment.getActivity() == null) {
            return;
        }
        if (thread.owner.fragment.wxResult != null) {
            if ("0000".equals(thread.owner.fragment.wxResult.getCode())) {
                thread.owner.fragment.verifi.setWechatpayorderinfo(thread.owner.fragment.wxResult.getWechatpayorderinfo());
                thread.owner.fragment.verifi.setMchId(thread.owner.fragment.wxResult.getMerid());
                thread.owner.fragment.verifi.setOrderid(thread.owner.fragment.wxResult.getOrderid());
                thread.owner.fragment.verifi.setCode(thread.owner.fragment.wxResult.getCode());
                // resultunifiedorder becomes the reply's order-info map, and its "appid" entry
                // sets APPID, which msgApi is created and registered with.
                thread.owner.fragment.resultunifiedorder = thread.owner.fragment.wxResult.getWechatpayorderinfo();
                thread.owner.fragment.APPID = thread.owner.fragment.resultunifiedorder.get("appid");
                // The reply code is stored in the map under "code", which WxPayTask checks before
                // sending the payment request.
                thread.owner.fragment.resultunifiedorder.put("code", thread.owner.fragment.wxResult.getCode());
                thread.owner.fragment.msgApi = WXAPIFactory.createWXAPI(thread.owner.fragment.getActivity(), thread.owner.fragment.APPID);
                thread.owner.fragment.msgApi.registerApp(thread.owner.fragment.APPID);
                // verifi is saved under "org_order" and the activity under "home_f" in the
                // application before wxpay() runs.
                thread.owner.fragment.app = (MyApplication) thread.owner.fragment.getActivity().getApplication();
                thread.owner.fragment.app.putObject("org_order", thread.owner.fragment.verifi);
                thread.owner.fragment.app.putObject("home_f", thread.owner.fragment.getActivity());
                thread.owner.fragment.wxpay();
                return;
            }
            T.show(thread.owner.fragment.getActivity(), thread.owner.fragment.wxResult.getMessage(), Toast.LENGTH_LONG);
            return;
        }
        T.show(thread.owner.fragment.getActivity(), "网络不给力", Toast.LENGTH_LONG);
    }
}
