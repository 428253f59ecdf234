/*
 * Handles the server's reply while polling a pay task's order state. A reply that looks like a
 * non-empty JSON array is sent to handler as message 1 after two seconds, and the task is closed.
 * Other replies, for a specific bill number, close the task once its poll count exceeds 6. At a
 * count of exactly 5, an SDK-started task instead fires an empty pay callback and a delay notice.
 * A null or "all" bill number closes at once. Transport errors only log, so the task stays open.
 */
package com.dravalix;

import static com.dravalix.PlatformInterface.DOMAIN_HOST;
import static com.dravalix.PlatformInterface.closeTask;
import static com.dravalix.PlatformInterface.doPayCallback;
import static com.dravalix.PlatformInterface.handler;
import static com.dravalix.PlatformInterface.sContext;

import android.os.Message;
import android.util.Log;

import com.haowan.funcell.common.sdk.api.HttpUtils;
import com.haowan.funcell.common.sdk.api.Utils;
import com.dravalix.PlatformInterface.PayTaskRunable;

/**
 * For unfinished pay order, check its server state by orderId
 */
class UnfinishedOrderCallback implements HttpUtils.ResponseCallback {

    final PayTaskRunable task;

    UnfinishedOrderCallback(PayTaskRunable task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(String url) {
        Log.i("PlatformInterface", "unfinished error is " + url);
    }

    @Override
    public void onResponse(String orderListJsonData) {
        Log.i("PlatformInterface", "unfinished orderListJsonData = " + orderListJsonData);
        // The test is purely textual: "[]" or any text not starting with "[" and ending with "]"
        // counts as having no orders, including an array with leading whitespace.
        if (orderListJsonData == null || "[]".equals(orderListJsonData) || !orderListJsonData.startsWith("[") || !orderListJsonData.endsWith("]")) {
            if (task.mBillNo != null && !"all".equals(task.mBillNo)) {
                // For example, a count of 7 closes the task. Counts up to 6, other than 5 for an
                // SDK task, leave it open.
                if (6 < task.currentPollCount) {
                    closeTask(task.mBillNo);
                } else if (5 == task.currentPollCount && task.isFromSDK) {
                    // 到账延迟较长时，提示用户先试玩游戏
                    doPayCallback("");
                    if (DOMAIN_HOST.equals("http://config-host.example/config/")) {
                        Utils.alert("亲，网络延迟可能造成到账时间延迟，请先试玩游戏，感谢支持!", sContext);
                    } else {
                        Utils.alert(sContext.getResources()
                                .getString(RUtils.string(sContext, "funcell_delaypay")), sContext);
                    }
                    Log.i("PlatformInterface", "unfinished pay task handing....");
                }
            } else {
                // A null or "all" bill number is closed on the first empty reply.
                closeTask(task.mBillNo);
            }
        } else {
            // 有了需要在客户端处理订单，根据底层处理的状态来取消轮寻操作
            Log.i("PlatformInterface", "unfinished orderListJsonData is not null");
            // The raw JSON text is the message payload, delivered after 2000 ms.
            Message msg = new Message();
            msg.obj = orderListJsonData;
            msg.what = 1;
            handler.sendMessageDelayed(msg, 2000L);
            // The task is closed at once, before handler processes the delayed message.
            closeTask(task.mBillNo);
        }
    }
}
