// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), not served here. Billing:
// the result of a payment sheet, read back from the activity-result Intent (this stand-in never
// produces one, so getFromIntent answers null for every Intent it sees).
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    static final String EXTRA_TOKEN = "com.google.android.gms.wallet.PaymentData.token";

    private final PaymentMethodToken paymentMethodToken;

    PaymentData(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TOKEN)) {
            return null;
        }
        return new PaymentData(new PaymentMethodToken(intent.getStringExtra(EXTRA_TOKEN)));
    }

    void putInto(Intent intent) {
        intent.putExtra(EXTRA_TOKEN, paymentMethodToken.getToken());
    }
}
