/*
 * Holds an amount and a description as strings, both empty until set. amount is not parsed here.
 */
package com.norvalia.GetSet;

public class RofferGeSe {

    private String amount = "";
    private String description = "";

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
