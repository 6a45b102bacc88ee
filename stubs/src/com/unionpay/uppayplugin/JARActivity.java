// Stand-in for the UnionPay payment screen: see paystub.PayStandInActivity (answers unpaid).
package com.unionpay.uppayplugin;

import paystub.PayStandInActivity;

public class JARActivity extends PayStandInActivity {
}
