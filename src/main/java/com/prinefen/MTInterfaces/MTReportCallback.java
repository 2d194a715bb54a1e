package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.MTReportGeSe;

import java.util.ArrayList;

public interface MTReportCallback {
    /**
     * Callback that passes the transaction report rows to the implementer.
     */
    public void run(ArrayList<MTReportGeSe> list);
}
