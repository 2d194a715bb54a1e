package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sender logged in on DMRCMNBMTSend in SharedPreferences. Later requests send the stored
 * sender mobile as CM, the send dialog reads the IMPS/NEFT statuses (0 = off) and the add-recipient
 * screen shows the verify charge.
 */
public class DMRCMNBSessionManager {
    public static final String PREFS_Sender_No_KEY = "DMRCMN_SenderNo";
    public static final String PREFS_Sender_Mob_No_KEY = "DMRCMN_SenderMobNo";
    public static final String PREFS_Sender_Name_KEY = "DMRCMN_SenderName";
    public static final String PREFS_Limit_KEY = "DMRCMN_Limit";
    public static final String PREFS_Verify_Charge_KEY = "DMRCMN_VerifyCharge";
    public static final String PREFS_IMPS_Status_KEY = "DMRCMN_IMPSStatus";
    public static final String PREFS_NEFT_Status_KEY = "DMRCMN_NEFTStatus";
    public static final String PREFS_Location_KEY = "DMRCMN_Location";

    private final SharedPreferences settings;

    public DMRCMNBSessionManager(Context context) {
        settings = context.getSharedPreferences("DMRCMNBSession", Context.MODE_PRIVATE);
    }

    /**
     * Stores the sender details of a login reply (CNO, CMNO, CNM, LIMIT, RVC, IMPS, NEFT, LOCATION),
     * replacing those of the previous sender.
     */
    public void setSenderDetail(int senderNo, String mobNo, String name, String limit, String verifyCharge, int imps, int neft, int location) {
        settings.edit()
                .putInt(PREFS_Sender_No_KEY, senderNo)
                .putString(PREFS_Sender_Mob_No_KEY, mobNo)
                .putString(PREFS_Sender_Name_KEY, name)
                .putString(PREFS_Limit_KEY, limit)
                .putString(PREFS_Verify_Charge_KEY, verifyCharge)
                .putInt(PREFS_IMPS_Status_KEY, imps)
                .putInt(PREFS_NEFT_Status_KEY, neft)
                .putInt(PREFS_Location_KEY, location)
                .apply();
    }

    public String getString(String key, String defValue) {
        return settings.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }
}
