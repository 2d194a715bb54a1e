package com.solritra.dmrcmnmoneytransfer.Interface;

/**
 * Hands a beneficiary picked in the old-beneficiary list back to the add-recipient screen.
 */
public interface AddBeneficiaryInf {
    void bankdetails(String BankName, String AccountName, String AccountNo, String ReceptName, String IFSC);
}
