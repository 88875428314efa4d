/*
 * AsyncTask that shows a progress dialog and passes the fragment's resultunifiedorder through
 * doInBackground unchanged. On the main thread it then builds a PayReq from that map and sends it
 * through msgApi. Every request field, sign included, is copied from the map as received, so APPID
 * and msgApi must already be set, as WxOrderCallback does.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.widget.Toast;
import android.os.AsyncTask;

import com.valnoza.sdk.util.T;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

final class WxPayTask extends AsyncTask {
    final HomeF fragment;
      private ProgressDialog progressDialog;

    WxPayTask(HomeF fk) {
        super();
        fragment = fk;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = ProgressDialog.show(fragment.getActivity(), "提示:", "调起微信支付开始");
    }

    @Override
    protected final Object doInBackground(Object[] paramVarArgs) {
        return fragment.resultunifiedorder;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Map<String, String> result2 = (Map) result;
        T.show(fragment.getActivity(), "欢迎您体验微信支付", Toast.LENGTH_SHORT);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Sends only when the map's "code" equals "0000" ignoring case and a "prepayid" entry
        // exists; otherwise the toast is the only visible result.
        if (result2.get("code").equalsIgnoreCase("0000") && result2.get("prepayid") != null) {
            fragment.req = new PayReq();
            fragment.req.appId = fragment.APPID;
            fragment.req.partnerId = fragment.resultunifiedorder.get("partnerid");
            fragment.req.prepayId = fragment.resultunifiedorder.get("prepayid");
            fragment.req.packageValue = fragment.resultunifiedorder.get("package");
            fragment.req.nonceStr = fragment.resultunifiedorder.get("noncestr");
            fragment.req.timeStamp = fragment.resultunifiedorder.get("timestamp");
            fragment.req.sign = fragment.resultunifiedorder.get("sign");
            fragment.msgApi.registerApp(fragment.APPID);
            fragment.msgApi.sendReq(fragment.req);
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    /**
     * The byte argument is ignored.
     */
    WxPayTask(HomeF fk, byte b) {
        this(fk);
    }
}
