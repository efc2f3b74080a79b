// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), not served here. Billing:
// how the card would be tokenized (type plus gateway parameters).
package com.google.android.gms.wallet;

import android.os.Bundle;

/**
 * The type and parameters are stored with no getters, while the Google Pay class returns both.
 */
public final class PaymentMethodTokenizationParameters {

    private int paymentMethodTokenizationType;
    private final Bundle parameters = new Bundle();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PaymentMethodTokenizationParameters params = new PaymentMethodTokenizationParameters();

        public Builder setPaymentMethodTokenizationType(int type) {
            params.paymentMethodTokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            params.parameters.putString(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return params;
        }
    }
}
