package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.RecepientDetailGeSe;

import java.util.ArrayList;

public interface MTCallback {
    /**
     * Shows list, or reloads the recipients from the server when update is true.
     */
    public void updateView(ArrayList<RecepientDetailGeSe> list, boolean update);
}
