/*
 * Stand-in for the Mobill client library (the maker's billing backend), which can't be had here.
 * A payment reserved before the store payment. See MobillClient.
 */
package com.pridalio.android.iap.mobill;

public class MobillReservation {
    final String appKey;
    final ReservationParams params;
    private final String paymentSequence;
    private final String accessToken;

    MobillReservation(String appKey, ReservationParams params, String paymentSequence,
        String accessToken) {
        this.appKey = appKey;
        this.params = params;
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
