/*
 * Receives the server's reply to a pay-order request and parses it as a JSON object. A null reply,
 * unparsable JSON or a missing f_orderid dismisses the progress dialog and shows a submit-failure
 * alert. A non-empty error_code starts a token refresh: on success it calls doSdkPay again with
 * the arguments held in the fields, and on failure it alerts that the order number could not be
 * fetched. Otherwise optional platform fields, role data, config values and the item fields go
 * into a Bundle that is passed to sDoPlatform.doPay. Each alert uses a literal message when
 * DOMAIN_HOST equals a fixed host URL, and otherwise a string resource looked up by name through
 * RUtils.
 */
package com.dravalix;

import static com.dravalix.PlatformInterface.DOMAIN_HOST;
import static com.dravalix.PlatformInterface.GetRoleID;
import static com.dravalix.PlatformInterface.GetRoleName;
import static com.dravalix.PlatformInterface.currentTime;
import static com.dravalix.PlatformInterface.doSdkPay;
import static com.dravalix.PlatformInterface.getCurrentTime;
import static com.dravalix.PlatformInterface.getGsId;
import static com.dravalix.PlatformInterface.m_platformConfig;
import static com.dravalix.PlatformInterface.newrefresh_token_request;
import static com.dravalix.PlatformInterface.sContext;
import static com.dravalix.PlatformInterface.sDoPlatform;

import android.os.Bundle;
import android.util.Log;

import com.haowan.funcell.common.sdk.api.HttpUtils;
import com.haowan.funcell.common.sdk.api.Utils;
import com.dravalix.PlatformInterface.RefreshTokenCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles the server's answer to a new pay order and hands the order to the platform SDK.
 */
class PayOrderCallback implements HttpUtils.ResponseCallback {

    /**
     * These fields keep the whole original pay request so the post-refresh retry can resend it
     * unchanged.
     */
    private final float moneyAmount;

    private final short lsID;
    private final String itemID;
    private final String itemName;
    private final int itemCount;
    private final String multPay;
    private final String payType;
    private final String extData;

    PayOrderCallback(float moneyAmount, short lsID, String itemID, String itemName, int itemCount, String multPay, String payType, String extData) {
        this.moneyAmount = moneyAmount;
        this.lsID = lsID;
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemCount = itemCount;
        this.multPay = multPay;
        this.payType = payType;
        this.extData = extData;
    }

    @Override
    public void onErrorResponse(String url) {
        // A transport error only logs and dismisses progress; the user sees no alert.
        Log.e("PlatformInterface", "pay get order error is " + url);
        Utils.dimssProgress(sContext);
    }

    @Override
    public void onResponse(String ret) {
        // A null body counts as a failed submission.
        if (null == ret) {
            Utils.dimssProgress(sContext);
            if (DOMAIN_HOST.equals("http://config-host.example/config/")) {
                Utils.alert("提交参数失败了， 请重新提交处理哦！", sContext);
            } else {
                Utils.alert(sContext.getResources().getString(
                        RUtils.string(sContext, "funcell_submitfail")), sContext);
            }
        } else {
            JSONTokener jsonParser = new JSONTokener(ret);
            JSONObject orderInfo = null;
            try {
                // The constructor throws on text that is not a JSON object, leaving orderInfo
                // null. The catch below relies on that to tell a parse failure from a missing
                // error_code.
                orderInfo = new JSONObject(jsonParser);

                Log.i("PlatformInterface", "orderInfo = " + orderInfo);

                // getString throws if "error_code" is missing. Because orderInfo is already set by
                // then, the catch block falls through and the order is still processed.
                String error_code = orderInfo.getString("error_code");
                // Only non-blank codes count: "" or "  " go on to the order id, while "1001"
                // triggers a refresh.
                if (error_code != null && error_code.trim().length() > 0) {
                    Log.e("platform", "需要重新刷新ＴＯＫＥＮ来处理支付开始");
                    RefreshTokenCallback callback = new RefreshTokenCallback() {
                        @Override
                        public void onFail() {
                            Utils.dimssProgress(sContext);
                            if (DOMAIN_HOST.equals("http://config-host.example/config/")) {
                                Utils.alert("获取订单号失败，请联系客服！", sContext);
                            } else {
                                Utils.alert(sContext.getResources().getString(RUtils.string(sContext, "funcell_getorderfail")), sContext);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            doSdkPay(payType, itemID, itemName, itemCount, moneyAmount, lsID, extData, multPay);
                        }
                    };
                    newrefresh_token_request(callback);
                    Log.e("PlatformInterface", "获取订单号失败"
                            + error_code);
                    // Returning skips doPay. In this class only onFail dismisses the progress
                    // dialog for this path.
                    return;
                }
            } catch (JSONException e) {
                // A non-null orderInfo means parsing succeeded and only error_code was absent, so
                // processing continues.
                if (orderInfo == null) {
                    e.printStackTrace();
                    Log.e("PlatformInterface", "读取订单号信息出错了＝＝＝＝＝＝");
                    Utils.dimssProgress(sContext);
                    if (DOMAIN_HOST.equals("http://config-host.example/config/")) {
                        Utils.alert("提交参数失败了， 请重新提交处理哦！", sContext);
                    } else {
                        Utils.alert(sContext.getResources().getString(
                                RUtils.string(sContext, "funcell_submitfail")), sContext);
                    }
                    return;
                }
            }

            String orderId;
            try {
                // f_orderid is the one mandatory field after parsing; without it the order is
                // abandoned with a submit-failure alert.
                orderId = orderInfo.getString("f_orderid");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("PlatformInterface", "读取订单号信息出错了＝＝orderid error＝＝＝＝");
                Utils.dimssProgress(sContext);
                if (DOMAIN_HOST.equals("http://config-host.example/config/")) {
                    Utils.alert("提交参数失败了， 请重新提交处理哦！", sContext);
                } else {
                    Utils.alert(sContext.getResources().getString(
                            RUtils.string(sContext, "funcell_submitfail")), sContext);
                }
                return;
            }

            // Each platform field is optional: getString throws when a key is absent, and the
            // empty catch leaves null. Inside a pair, a missing platform_order also skips reading
            // platform_sign, while a missing sign alone keeps pOrder.
            String pOrder = null;
            String pSign = null;
            try {
                pOrder = orderInfo.getString("platform_order");
                pSign = orderInfo.getString("platform_sign");
            } catch (Exception e1) {
            }
            String pOrderNumber = null;
            String pAccessKey = null;
            try {
                pOrderNumber = orderInfo.getString("platform_orderNumber");
                pAccessKey = orderInfo.getString("platform_accessKey");
            } catch (Exception e1) {
            }
            String pOrderSubmitTime = null;
            try {
                pOrderSubmitTime = orderInfo.getString("platform_submit_time");
            } catch (Exception e) {
            }
            // Updates the shared currentTime timestamp before the payment is handed off.
            currentTime = getCurrentTime();
            Log.i("PlatformInterface", "moneyAmount = " + moneyAmount
                    + " , pOrder = " + pOrder + " , pSign = " + pSign
                    + " , userName = " + GetRoleName() + " , roleId = "
                    + GetRoleID());
            String roleId = GetRoleID();

            // Absent optional fields go in as null values. Channel data, callback URL, platform
            // uid and access token come from m_platformConfig, not from the reply.
            Bundle b = new Bundle();
            b.putString("USER_NAME", GetRoleName());
            b.putFloat("MONEY", moneyAmount);
            b.putShort("LS_ID", lsID);
            b.putString("GS_ID", getGsId());
            b.putString("ROLE_ID", roleId);
            b.putString("ORDER_STRING", orderId);
            b.putString("PAY_ITEM_STRING", itemID);
            b.putString("PAY_ITEM_NAME", itemName);
            b.putInt("PAY_ITEM_NUM", itemCount);
            b.putString("PAY_PLATFORM_ORDER", pOrder);
            b.putString("PAY_PLATFORM_SIGN", pSign);
            b.putString("PAY_PLATFORM_SUBMIT_TIME", pOrderSubmitTime);
            b.putString("STRING_EXT_DATA", m_platformConfig.chan_ext_data);
            b.putString("PAY_CALLBACK_URL", m_platformConfig.func_pay_callback);
            b.putString("PAY_PLATFORM_UID", m_platformConfig.func_platform_uid);
            b.putString("ACCESS_TOKEN", m_platformConfig.func_access_token);
            b.putString("PAY_PLATFORM_MULT_PAY_KEY", multPay);
            b.putString("platform_orderNumber", pOrderNumber);
            b.putString("platform_accessKey", pAccessKey);

            // Progress is dismissed before control passes to the platform SDK.
            Utils.dimssProgress(sContext);
            sDoPlatform.doPay(b);

        }
    }
}
