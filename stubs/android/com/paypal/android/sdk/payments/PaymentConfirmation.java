/*
 * Stand-in for PayPal's Android SDK (billing service), which can't be had here: the proof of an
 * approved payment that PaymentActivity hands back.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {

    private final PayPalPayment payment;
    private final String paymentId;
    private final String createTime;

    PaymentConfirmation(PayPalPayment payment, String paymentId, String createTime) {
        this.payment = payment;
        this.paymentId = paymentId;
        this.createTime = createTime;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    /** {client: {...}, response: {create_time, id, intent, state}, response_type: "payment"}. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONObject client = new JSONObject();
            // This stub always reports the sandbox environment and an "approved" state, whatever
            // configuration was used. The SDK reports the environment of the configuration and the
            // state the payment service returned.
            client.put("environment", PayPalConfiguration.ENVIRONMENT_SANDBOX);
            client.put("platform", "Android");
            JSONObject response = new JSONObject();
            response.put("create_time", createTime);
            response.put("id", paymentId);
            response.put("intent", payment.toJSONObject().getString("intent"));
            response.put("state", "approved");
            json.put("client", client);
            json.put("response", response);
            json.put("response_type", "payment");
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
        parcel.writeParcelable(payment, flags);
        parcel.writeString(paymentId);
        parcel.writeString(createTime);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel parcel) {
            return new PaymentConfirmation((PayPalPayment) parcel.readParcelable(PayPalPayment.class.getClassLoader()),
                    parcel.readString(), parcel.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
