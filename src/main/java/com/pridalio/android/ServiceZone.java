package com.pridalio.android;

/**
 * The zone of the IAP service an app connects to. REAL is the default zone.
 */
public enum ServiceZone {
    REAL
}
