// Obfuscated name of the Play Billing library's table of fixed BillingResults (zzak in billing 4.0.0), as read by the app's decompiled code; each field is the real one.
package com.android.billingclient.api;

public final class t_2 {
    /** "Google Play In-app Billing API version is less than 9" (BILLING_UNAVAILABLE). */
    public static final BillingResult b = zzak.zzb;
    /** "Billing service unavailable on device." (BILLING_UNAVAILABLE). */
    public static final BillingResult c = zzak.zzc;
    /** "Client is already in the process of connecting to billing service." (DEVELOPER_ERROR). */
    public static final BillingResult d = zzak.zzd;
    /** "SKU type can't be empty." (DEVELOPER_ERROR). */
    public static final BillingResult f = zzak.zzg;
    /** "Invalid purchase token." (DEVELOPER_ERROR). */
    public static final BillingResult h = zzak.zzk;
    /** "An internal error occurred." (ERROR). */
    public static final BillingResult i = zzak.zzl;
    /** OK. */
    public static final BillingResult j = zzak.zzp;
    /** "Service connection is disconnected." (SERVICE_DISCONNECTED). */
    public static final BillingResult k = zzak.zzq;
    /** "Timeout communicating with service." (SERVICE_TIMEOUT). */
    public static final BillingResult l = zzak.zzr;

    private t_2() {
    }
}
