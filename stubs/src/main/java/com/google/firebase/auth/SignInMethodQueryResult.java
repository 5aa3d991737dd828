// Stand-in for the Firebase Authentication service (not served here): the sign-in methods
// registered for an email.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
