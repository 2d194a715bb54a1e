// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served library
// needs a configured Firebase project and fetches its token from Google's servers, which this
// build must not contact, so this stand-in mints the instance id on the device: one random id per
// process, handed out as an already completed Task (play-services-tasks, the real package). The
// app saves the token it receives and asks again only while it has none.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
