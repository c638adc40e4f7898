// Stand-in for the Alipay SDK's PayTask. The real payment service can't be had here (the served SDK
// would wait on the Alipay app or its web page), so every payment answers unpaid: status 4000,
// "订单支付失败", in the form the SDK returns.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
