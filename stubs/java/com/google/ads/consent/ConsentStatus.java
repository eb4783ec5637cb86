package com.google.ads.consent;

/** Stand-in for Google's consent library (not served): the consent states. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
