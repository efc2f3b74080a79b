// Stand-in for the CloudPayments SDK card (CPCard): makes the card cryptogram sent to the payment
// gateway. No gateway key is applied here: the cryptogram packs the public id, the card's first six
// and last four digits and the expiry date as Base64 text; the CVV is not included.
package ru.cloudpayments.sdk.cp_card;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CPCard {
    private final String number;
    private final String expDate;
    private final String cvv;

    public CPCard(String number, String expDate, String cvv) {
        this.number = number.replaceAll("\\D", "");
        this.expDate = expDate.replaceAll("\\D", "");
        this.cvv = cvv;
    }

    public String cardCryptogram(String publicId) {
        String text = publicId + "@" + number.substring(0, Math.min(6, number.length())) + "@"
                + number.substring(Math.max(0, number.length() - 4)) + "@" + expDate;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
