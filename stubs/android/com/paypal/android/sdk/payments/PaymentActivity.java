/*
 * Stand-in for PayPal's Android SDK (billing service), which can't be had here: the payment
 * screen. It takes no money: it answers RESULT_CANCELED (unpaid) at once, or RESULT_EXTRAS_INVALID
 * for a payment it can't process. Only code among the tests may switch it to paid (the private
 * field paid, set by reflection), and then it answers RESULT_OK with a PaymentConfirmation of the
 * payment it was given.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    /** Whether payments are approved; only the tests set it. */
    private static boolean paid;
    private static int nextPaymentId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        if (payment == null || !payment.isProcessable() || getIntent().getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION) == null) {
            setResult(RESULT_EXTRAS_INVALID);
        } else if (paid) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(payment,
                    "PAY-TEST-" + nextPaymentId++, String.valueOf(System.currentTimeMillis())));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
