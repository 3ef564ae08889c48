package com.google.firebase.auth;

/** Stand-in for Firebase Authentication (a sign-in service, not served here): nobody is signed in to it. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing; Firebase signs the user out.
     */
    public void signOut() {
    }
}
