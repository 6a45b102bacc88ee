// Stand-in for the payment SDKs (Alipay, UnionPay, WeChat pay): no payment service is rebuilt. The screen
// answers at once with result code 1 and payState false (unpaid); only a test's own call to answerPaid may change that.
package paystub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayStandInActivity extends Activity {

	private static boolean paid = false;

	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("ordersNo", getIntent().getStringExtra("ordersNo"));
		answer.putExtra("payState", paid);
		setResult(1, answer);
		finish();
	}
}
