// Stand-in for the Zong carrier-billing SDK's ZongServiceProcess, the bound Service behind
// ZongActivityProcess. It keeps the state the project's handlers and tasks reach through the
// SDK's static accessors (a(p)..n(p)), runs ApplicationStartTask (message 1) or ValidationTask
// (messages 2 and 3) against the request's base URL, and answers the payment order (message 8)
// unpaid. Only a test's own call to setPaymentResult makes it answer otherwise.
package com.telnerix.android.engine.process;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alnovio.ApplicationStartTask;
import alnovio.ReplyHandler;
import alnovio.ServiceMessageHandler;
import alnovio.ValidationTask;
import brilezo.L;
import brilezo.PaymentConfig;
import brilezo.PaymentResult;
import brilezo.PaymentSession;

public class ZongServiceProcess extends Service {
	private static final String TAG = ZongServiceProcess.class.getSimpleName();
	private static PaymentResult testResult;

	private final Messenger messenger = new Messenger(new Handler(new ServiceMessageHandler(this)));
	private final Handler replyHandler = new Handler(new ReplyHandler(this));
	private final Billing billing = new Billing();
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Messenger client;
	private Message pendingReply;
	private boolean paused;
	private int requestCode;
	private ZongPaymentRequest request;
	private ContentValues values = new ContentValues();
	private boolean msisdnValid;
	private PaymentConfig config;

	// For tests only: the result payment orders get instead of unpaid (null, the default: unpaid).
	public static void setPaymentResult(PaymentResult result) {
		testResult = result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		executor.shutdownNow();
		super.onDestroy();
	}

	public static String b() {
		return TAG;
	}

	public static Messenger a(ZongServiceProcess p) {
		return p.client;
	}

	public static void a(ZongServiceProcess p, Messenger client) {
		p.client = client;
	}

	public static Message b(ZongServiceProcess p) {
		return p.pendingReply;
	}

	public static void a(ZongServiceProcess p, Message reply) {
		p.pendingReply = reply;
	}

	public static boolean h(ZongServiceProcess p) {
		return p.paused;
	}

	public static void a(ZongServiceProcess p, boolean paused) {
		p.paused = paused;
	}

	public static void a(ZongServiceProcess p, int requestCode) {
		p.requestCode = requestCode;
	}

	public static ZongPaymentRequest c(ZongServiceProcess p) {
		return p.request;
	}

	public static void a(ZongServiceProcess p, ZongPaymentRequest request) {
		p.request = request;
	}

	public static ContentValues l(ZongServiceProcess p) {
		return p.values;
	}

	public static void a(ZongServiceProcess p, ContentValues values) {
		p.values = values;
	}

	public static boolean n(ZongServiceProcess p) {
		return p.msisdnValid;
	}

	public static void b(ZongServiceProcess p, boolean msisdnValid) {
		p.msisdnValid = msisdnValid;
	}

	public static PaymentConfig k(ZongServiceProcess p) {
		return p.config;
	}

	public static Handler m(ZongServiceProcess p) {
		return p.replyHandler;
	}

	public static Billing i(ZongServiceProcess p) {
		return p.billing;
	}

	// Adds the "key=value" pairs of a '|'-separated message list to values.
	public static void a(ContentValues values, String messages) {
		for (String pair : messages.split("\\|")) {
			int sep = pair.indexOf('=');
			if (sep > 0) {
				values.put(pair.substring(0, sep).trim(), pair.substring(sep + 1).trim());
			}
		}
	}

	// A new request: its base URL resolves the service paths.
	public static void d(ZongServiceProcess p) {
		p.config = new PaymentConfig(p.request.getUrl());
	}

	// Start.
	public static void e(ZongServiceProcess p) {
		p.executor.execute(new ApplicationStartTask(p, new L()));
	}

	// Validation.
	public static void f(ZongServiceProcess p) {
		p.executor.execute(new ValidationTask(p, new L()));
	}

	// The client left.
	public static void g(ZongServiceProcess p) {
		p.stopSelf();
	}

	// Cancels the running task.
	public static void j(ZongServiceProcess p) {
		p.executor.shutdownNow();
		p.executor = Executors.newSingleThreadExecutor();
	}

	public final class Billing {
		// Takes the order and replies: processing started (1), then the result (3).
		public void a(PaymentSession order) {
			request = order.getRequest();
			replyHandler.sendMessage(replyHandler.obtainMessage(1));
			PaymentResult result = testResult;
			if (result == null) {
				result = new PaymentResult();
				result.setSuccess(Boolean.FALSE);
				result.setError("unpaid", "The payment was not made.");
			}
			replyHandler.sendMessage(replyHandler.obtainMessage(3, result));
		}
	}
}
