/*
 * Holds one bank gateway with its ID, display name and API name; each is set and read unchanged
 * through plain accessors.
 */
package com.sybevo.models;

/**
 * One bank gateway of the NPP_BankGatewayList reply: GTID, GTNAME and APIGN (sent as BNKPP).
 */
public class NPPBankGatewayGeSe {
    /**
     * This defaults to 0 until it is set; both names start as empty strings, not null.
     */
    private int gatewayId;
    private String gatewayName = "";
    private String APIGatewayName = "";

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getAPIGatewayName() {
        return APIGatewayName;
    }

    public void setAPIGatewayName(String APIGatewayName) {
        this.APIGatewayName = APIGatewayName;
    }
}
