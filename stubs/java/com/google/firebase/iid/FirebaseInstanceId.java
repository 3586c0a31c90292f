/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId: the push-token service is Google's
 * server and is not rebuilt. This plain stand-in gives the running install one random token, made
 * once per process, so that the app's code that records it runs.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
