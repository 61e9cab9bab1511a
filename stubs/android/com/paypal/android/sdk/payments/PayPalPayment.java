/*
 * Stand-in for PayPal's Android SDK (billing service), which can't be had here: one payment, its
 * amount, currency, description and intent.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public final class PayPalPayment implements Parcelable {

    public static final String PAYMENT_INTENT_SALE = "sale";

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    private final String paymentIntent;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    /** Whether PayPal can take this payment: an amount above zero in a named currency. */
    public boolean isProcessable() {
        // Only a positive amount and a non-empty currency code are checked here, unlike the SDK's
        // check, which also requires a short description and a valid intent; a null amount throws
        // NullPointerException here instead of giving false.
        return amount.signum() > 0 && currencyCode != null && !currencyCode.isEmpty();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("amount", amount.toPlainString());
            json.put("currency_code", currencyCode);
            json.put("short_description", shortDescription);
            json.put("intent", paymentIntent);
        } catch (JSONException exception) {
            throw new IllegalStateException(exception);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(amount.toPlainString());
        parcel.writeString(currencyCode);
        parcel.writeString(shortDescription);
        parcel.writeString(paymentIntent);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel parcel) {
            return new PayPalPayment(new BigDecimal(parcel.readString()), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
