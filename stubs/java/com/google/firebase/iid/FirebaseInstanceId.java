/*
 * Stand-in for firebase-iid's FirebaseInstanceId, which the pom no longer includes (the served
 * firebase-iid versions dropped FirebaseInstanceIdService, which the app extends). On a device the
 * token comes from Google Play services, which these machines lack, so this hands out the token
 * a run gives it: the system property "stub.fcm.token" (null when unset).
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return System.getProperty("stub.fcm.token");
    }
}
