// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), written from this app's
// caller, which reads only the token.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
