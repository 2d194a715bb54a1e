// Stand-in for com.androidnetworking.common.Priority (Fast Android Networking). The callers only
// pass HIGH; OkHttp has no request priorities, so it is carried and not used.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
