package com.prinefen.MTBeans;

import com.norvalia.GetSet.Constants;

/**
 * Static holder for one KYC form's data. Every field is static, so all callers in the process
 * share one copy, and values persist until they are overwritten.
 */
public class AddKYCDetailGeSe {

    static String ucn = "";
    /**
     * The KYC status starts as Constants.withoutKYC_status until setKYC changes it.
     */
    static char isKYC = Constants.withoutKYC_status;
    static String mobile = "";
    static String form60 = "";
    static String form60Ext = "";
    /**
     * Each proof's content is stored apart from its extension, so a proof and its extension must
     * be set together.
     */
    static String proof1 = "";
    static String proof2 = "";
    static String cust_photo = "";
    static String prrof_type = "";
    static String proof_value = "";
    static String proof_pinpwd = "";
    static String pdfproof1 = "";
    static String pdfproof2 = "";
    static String pdfproof3 = "";
    static String proof_1ext = "";
    static String proof_2ext = "";
    static String proof_3ext = "";
    /**
     * The selected proof position defaults to 0.
     */
    static int selectpos = 0;

    static String aadharNo = "";
    /**
     * Front and back Aadhar images are kept in separate fields, each with its own extension.
     */
    static String aadharBase64Str = "";
    static String aadharBackBase64Str = "";
    static String aadharExt = "";
    static String aadharBackExt = "";

    // SET Aadhar No
    public static void setadharNo(String adharstr)
    {
        aadharNo = adharstr;
    }
    // Get the Adhar No
    public static String getadharNo()
    {
        return aadharNo;
    }

    // SET Aadhar proof
    public static void setadharproof(String adharstr)
    {
        aadharBase64Str = adharstr;
    }
    // Get the Adhar proof
    public static String getadharproof()
    {
        return aadharBase64Str;
    }

    /**
     * SET the Aadhar back image, which is separate from the front one kept by setadharproof.
     */
    public static void setadharback(String adharstr)
    {
        aadharBackBase64Str = adharstr;
    }
    // Get the Adhar proof
    public static String getadhabackproof()
    {
        return aadharBackBase64Str;
    }

    // SET Aadhar proof Extension
    public static void setadharbackExt(String adharstr)
    {
        aadharBackExt = adharstr;
    }
    // Get the Adhar proof Extension
    public static String getadharbackExt()
    {
        return aadharBackExt;
    }

    // SET Aadhar proof Extension
    public static void setadharExt(String adharstr)
    {
        aadharExt = adharstr;
    }
    // Get the Adhar proof Extension
    public static String getadharExt()
    {
        return aadharExt;
    }

    // SET the form60 image
    public static void setform60(String str)
    {
        form60 = str;
    }
    // Get the form60 image
    public static String getform60()
    {
        return form60;
    }

    // SET the form60 Extension
    public static void setform60eExt(String str)
    {
        form60Ext = str;
    }
    // Get the form60 Extension
    public static String getform60Ext()
    {
        return form60Ext;
    }

    // SET the Proof1 image
    public static void setProof1(String str)
    {
        proof1 = str;
    }
    // GET the Proof1 image
    public static String getProof1()
    {
        return proof1;
    }

    // SET the Proof2 image
    public static void setProof2(String str)
    {
        proof2 = str;
    }
    // GET the Proof2 image
    public static String getProof2()
    {
        return proof2;
    }

    // SET the cust_photo image
    public static void setCustPhoto(String str)
    {
        cust_photo = str;
    }
    // GET the cust_photo image
    public static String getCustPhoto()
    {
        return cust_photo;
    }

    // SET the Proof type
    public static void setProofType(String str)
    {
        prrof_type = str;
    }
    // Get the Proof type
    public static String getProofType()
    {
        return prrof_type;
    }

    // SET the Proof value
    public static void setProofValue(String str)
    {
        proof_value = str;
    }
    // Get the Proof value
    public static String getProofValue()
    {
        return proof_value;
    }

    // SET the proofPINPWD
    public static void setProofPinPwd(String str)
    {
        proof_pinpwd = str;
    }
    // Get the proofPINPWD
    public static String getProofPinPwd()
    {
        return proof_pinpwd;
    }

    // SET Proof-1 Extension
    public static void setProof1Ext(String str)
    {
        proof_1ext = str;
    }
    // Get Proof-1 Extension
    public static String getProof1Ext()
    {
        return proof_1ext;
    }

    // SET Proof-2 Extension
    public static void setProof2Ext(String str)
    {
        proof_2ext = str;
    }
    // Get Proof-2 Extension
    public static String getProof2Ext()
    {
        return proof_2ext;
    }

    // SET Proof-3 Extension
    public static void setProof3Ext(String str)
    {
        proof_3ext = str;
    }
    // Get Proof-3 Extension
    public static String getProof3Ext()
    {
        return proof_3ext;
    }

    // SET the UCN Number
    public static void setUCN(String str)
    {
        ucn = str;
    }
    // Get the UCN Number
    public static String getUCN()
    {
        return ucn;
    }

    // SET the KYC Status
    public static void setKYC(char str)
    {
        isKYC = str;
    }
    // Get the KYC Status
    public static char getKYC()
    {
        return isKYC;
    }

    // SET the selectpos
    public static void setSelectedProofPosition(int str)
    {
        selectpos = str;
    }
    // Get the selectpos
    public static int getSelectedProofPosition()
    {
        return selectpos;
    }

    // SET the PDF file Name 1
    public static void setPDFFileName1(String str)
    {
        pdfproof1 = str;
    }
    // Get the PDF file Name 1
    public static String getPDFFileName1()
    {
        return pdfproof1;
    }

    // SET the PDF file Name 2
    public static void setPDFFileName2(String str)
    {
        pdfproof2 = str;
    }
    // Get the PDF file Name 2
    public static String getPDFFileName2()
    {
        return pdfproof2;
    }

    // SET the PDF file Name 3
    public static void setPDFFileName3(String str)
    {
        pdfproof3 = str;
    }
    // Get the PDF file Name 3
    public static String getPDFFileName3()
    {
        return pdfproof3;
    }
}
