/*
 * Stand-in for PayPal's Android SDK (billing service), which can't be had here: the payment
 * screen. It takes no money: it answers RESULT_CANCELED (unpaid) at once. Only code among the
 * tests may switch it to paid (setPaidForTests), and then it answers RESULT_OK with a
 * PaymentConfirmation of the payment it was given.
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

    private static boolean paidForTests;
    private static int nextPaymentId = 1;

    /** For tests only: whether the next payments are approved. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        if (payment == null || getIntent().getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION) == null) {
            setResult(RESULT_EXTRAS_INVALID);
        } else if (paidForTests) {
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
