// Stand-in for the Firebase Instance ID SDK (not served by Maven Central):
// the id and token are made locally, once per process, instead of being registered with Firebase.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final InstanceIdResult result;

    private FirebaseInstanceId() {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        result = new InstanceIdResult(id, id + ":" + UUID.randomUUID());
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The task is already complete here, unlike Firebase, which completes it later.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
