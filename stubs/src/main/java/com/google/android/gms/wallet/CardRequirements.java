// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), not served here. Billing:
// the card networks accepted.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CardRequirements {

    private final List<Integer> allowedCardNetworks;

    private CardRequirements(List<Integer> networks) {
        this.allowedCardNetworks = Collections.unmodifiableList(networks);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Integer> networks = new ArrayList<>();

        public Builder addAllowedCardNetworks(Collection<Integer> cardNetworks) {
            networks.addAll(cardNetworks);
            return this;
        }

        /**
         * Building with no networks gives an empty list here, whereas the Google Pay builder
         * refuses to build when no card network was added.
         */
        public CardRequirements build() {
            return new CardRequirements(new ArrayList<>(networks));
        }
    }
}
