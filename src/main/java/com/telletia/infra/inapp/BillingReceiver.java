/*
 * Relays in-app billing broadcasts to BillingService. Each recognised action is copied into a new
 * explicit Intent aimed at BillingService, which carries only the extras that service reads, and
 * is then started with startService. IN_APP_NOTIFY is renamed to the service's
 * GET_PURCHASE_INFORMATION action, the other two keep their action strings, and unrecognised
 * actions are dropped.
 */
package com.telletia.infra.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alnovio.ResponseCode;

/**
 * A {@link BroadcastReceiver} that listens for in-app billing events and sends
 * them to the {@link BillingService}.
 */
public class BillingReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // log arguments are built but not emitted
        final Object[] logArgs = {"OnReceive", action};
        // Signed data and signature are forwarded unchanged; a missing extra is read as null and
        // passed on as null.
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            final String signedData = intent.getStringExtra("inapp_signed_data");
            final String signature = intent.getStringExtra("inapp_signature");
            final Intent intent1 = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            intent1.setClass(context, BillingService.class);
            intent1.putExtra("inapp_signed_data", signedData);
            intent1.putExtra("inapp_signature", signature);
            context.startService(intent1);
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            final String notifyId = intent.getStringExtra("notification_id");
            (new Object[1])[0] = "notifyId: " + notifyId;
            // A notification id is not forwarded under its own action; it becomes a
            // purchase-information request for that single id.
            final Intent intent1 = new Intent("com.telletia.infra.inapp.GET_PURCHASE_INFORMATION");
            intent1.setClass(context, BillingService.class);
            intent1.putExtra("notification_id", notifyId);
            context.startService(intent1);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // Defaults match the ones BillingService uses: a missing request id becomes -1 and a
            // missing response code becomes the ordinal of RESULT_ERROR, so an absent code reaches
            // the service as an error.
            final long requestId = intent.getLongExtra("request_id", -1L);
            final int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
            final Intent intent1 = new Intent("com.android.vending.billing.RESPONSE_CODE");
            intent1.setClass(context, BillingService.class);
            intent1.putExtra("request_id", requestId);
            intent1.putExtra("response_code", responseCodeIndex);
            context.startService(intent1);
        } else {
            (new Object[1])[0] = "unexpected action: " + action;
        }
    }
}
