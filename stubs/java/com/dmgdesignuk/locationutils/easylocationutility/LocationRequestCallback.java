// Stand-in for com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback
// (DmgLocationUtils), which no registry here serves. Written from this app's callers.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {

    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
