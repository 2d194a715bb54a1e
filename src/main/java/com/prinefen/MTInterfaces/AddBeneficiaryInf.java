package com.prinefen.MTInterfaces;

public interface AddBeneficiaryInf {
    /**
     * Hands a picked beneficiary's bank, mobile, account number, name and IFSC to the implementer.
     */
    public void bankdetails(String bank, String mobile, String acNo, String name, String ifsc);
}
