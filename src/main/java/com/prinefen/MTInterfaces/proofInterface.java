/*
 * Callback contract delivering a list of ProofDetailsGeSe records to a listener.
 */
package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.ProofDetailsGeSe;

import java.util.ArrayList;

public interface proofInterface {
    public void run(ArrayList<ProofDetailsGeSe> proofArr);
}
