// Stand-in for the Firebase Instance ID SDK (not served by Maven Central):
// the result of getInstanceId(), an instance id and its token.
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String id;
    private final String token;

    public InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
