package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.RecepientDetailGeSe;

import java.util.ArrayList;

public interface EKORecptCallback {
    /**
     * Callback that passes the recipient list of a sender request to the implementer.
     */
    public void run(ArrayList<RecepientDetailGeSe> list);
}
