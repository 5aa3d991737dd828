// Stand-in for the Firebase Authentication service (not served here): the result of a
// successful sign-in or sign-up.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
