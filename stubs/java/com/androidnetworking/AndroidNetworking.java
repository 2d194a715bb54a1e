// Stand-in for com.androidnetworking.AndroidNetworking (Fast Android Networking), which no
// registry here serves. Written from this app's callers: only post(url) is used. The request is
// handed to OkHttp (see ANRequest).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest(url);
    }
}
