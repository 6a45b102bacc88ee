// Stand-in for the Alipay payment screen: see paystub.PayStandInActivity (answers unpaid).
package com.dorvalin.mobileshop.alipay;

import paystub.PayStandInActivity;

public class PayDemoActivity extends PayStandInActivity {
}
