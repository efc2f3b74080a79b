// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), not served here. Billing:
// the token a completed payment would carry.
package com.google.android.gms.wallet;

/**
 * Only the token string is held; the Google Pay class also reports the tokenization type.
 */
public final class PaymentMethodToken {

    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
