/*
 * Shared static values: request codes, a timeout, KYC result codes and two status characters.
 */
package com.norvalia.GetSet;

public class Constants {

    /**
     * None of these is final, so any caller can change them while the app runs.
     */
    public static String SPTP = "";

    public static int connectTimeout = 60000;

    public static int add_recepient_code = 700;
    public static int kyc_code = 600;
    public static int imagelist_reqcode = 5;
    // MoneyTransferAddKYCDetail.onRequestPermissionsResult handles only request code 6.
    public static int pdflist_reqcode = 6;

    public static int kyc_success_code = 1;
    public static int kyc_failure_code = 2;

    /**
     * These statuses are chars, not ints, so comparisons need '1' and '0'.
     */
    public static char withKYC_status = '1';
    public static char withoutKYC_status = '0';
}
