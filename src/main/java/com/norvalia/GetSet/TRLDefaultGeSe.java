/*
 * Groups a firm and an amount, both strings, with a list of TRl_ChildGeSe items that belong to it.
 */
package com.norvalia.GetSet;

import java.util.ArrayList;

public class TRLDefaultGeSe {

    private String firm = "";
    private String amount = "";
    /**
     * The list starts empty, not null. setItems stores the given list itself, so later changes to
     * that list show through getItems.
     */
    private ArrayList<TRl_ChildGeSe> items = new ArrayList<>();

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<TRl_ChildGeSe> getItems() {
        return items;
    }

    public void setItems(ArrayList<TRl_ChildGeSe> items) {
        this.items = items;
    }
}
