// Stand-in for the payment SDKs (Alipay, UMPay): billing services that cannot be had here.
// It takes every payment request and answers it unpaid, on the main thread.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The billing service the pay providers hand an order to.
 */
public class PayService {

	public interface Result {
		void paid(String message);

		void cancelled(String message);

		void unpaid(String message);
	}

	private static PayService service = new PayService();

	/**
	 * Asks the service to take price for orderNum through the channel ("alipay" or "soopay").
	 */
	public static void pay(Activity activity, String channel, String orderNum, double price, Result result) {
		service.request(activity, channel, orderNum, price, result);
	}

	/**
	 * No payment can be taken here, so every request is answered unpaid.
	 */
	protected void request(Activity activity, String channel, String orderNum, double price, final Result result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				result.unpaid(null);
			}
		});
	}
}
