/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which no registry here serves.
 * The app only takes the instance (core/view/SocialLoginFragment) and signs in through its own server, so the
 * instance holds nothing. Only the members the app calls are here.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
