/*
 * Holds one proof entry as an int id and a name; the id defaults to 0 and the name to null until
 * set.
 */
package com.prinefen.MTBeans;

public class ProofDetailsGeSe
{
    int proofId;
    String proofName;

    public void setProofId(int OCCUID)
    {
        proofId = OCCUID;
    }
    public int getProofId()
    {
        return proofId;
    }

    public void setProofName(String OCCUDESC)
    {
        proofName = OCCUDESC;
    }
    public String getProofName()
    {
        return proofName;
    }
}
