// Stand-in for the Zong carrier-billing SDK's ZongActivityProcess, the Activity base of ZongUI.
// It binds ZongServiceProcess, sends it the request as message a (1 start, 2 or 3 validate) with
// its reply messenger, passes the order on as message 8, keeps the UI texts of the start or
// validation result for a(String), and ends with the PaymentResult as the activity result. The
// service's replies come back through ActivityMessageHandler as c(), a(PaymentToken),
// b(PaymentResult) and a(L). Until a result arrives, the result is a cancel (unpaid).
// Robolectric binds only the binders registered with it: a test registers ZongServiceProcess's
// onBind binder for new Intent(context, ZongServiceProcess.class) (ShadowApplication
// .setComponentNameAndServiceForBindServiceForIntent), as StoreJobsTest does.
package com.telnerix.android.engine.process;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

import alnovio.ActivityMessageHandler;
import brilezo.L;
import brilezo.PaymentResult;
import brilezo.PaymentSession;
import brilezo.PaymentToken;

public class ZongActivityProcess extends Activity {
	// The request code sent to the service.
	public int a = 1;
	public ZongPaymentRequest b;
	// The latest payment result.
	public PaymentResult c;

	private final ContentValues texts = new ContentValues();
	private final Messenger replyTo = new Messenger(new Handler(new ActivityMessageHandler(this)));
	private Messenger service;
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = new Messenger(binder);
			b();
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = new PaymentResult();
		c.setSuccess(Boolean.FALSE);
		c.setError("cancel", "cancelled");
		bindService(new Intent(this, ZongServiceProcess.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		send(6, null);
	}

	@Override
	protected void onPause() {
		send(5, null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		send(4, null);
		unbindService(connection);
		super.onDestroy();
	}

	private void send(int what, Object obj) {
		if (service == null) {
			return;
		}
		Message msg = Message.obtain(null, what, obj);
		msg.replyTo = replyTo;
		try {
			service.send(msg);
		} catch (RemoteException e) {
			service = null;
		}
	}

	// The UI text for key, from the service's start or validation result; the key itself when absent.
	public String a(String key) {
		return texts.containsKey(key) ? texts.getAsString(key) : key;
	}

	// Starts (or restarts) the process with the request.
	public void b() {
		send(a, b);
	}

	// Goes on to the payment of the selected price point.
	public void a() {
		PaymentSession order = new PaymentSession();
		order.setRequest(b);
		send(8, order);
	}

	// The payment processing started.
	public void c() {
	}

	// A processing state change.
	public void a(PaymentToken state) {
	}

	// The final payment result.
	public void b(PaymentResult result) {
		c = result;
	}

	// The start or validation result.
	public void a(L result) {
		if (result.b() != null) {
			texts.putAll(result.b());
		}
	}

	// Ends the activity with the result.
	public void a(PaymentResult result) {
		Intent data = result.toIntent();
		data.putExtra("com.telnerix.intent.SelectPricePointIndex", b.getSelectedIndex());
		setResult(result.isSuccess() ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
