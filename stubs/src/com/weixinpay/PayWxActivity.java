// Stand-in for the WeChat pay payment screen: see paystub.PayStandInActivity (answers unpaid).
package com.weixinpay;

import paystub.PayStandInActivity;

public class PayWxActivity extends PayStandInActivity {
}
