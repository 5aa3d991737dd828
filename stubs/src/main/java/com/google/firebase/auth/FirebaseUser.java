// Stand-in for the Firebase Authentication service (not served here): a signed-up account,
// with a uid that stays the same for the account while the app runs.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Fails unless the credential holds this account's email and current password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!FirebaseAuth.getInstance().checkPassword(this, credential)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        return FirebaseAuth.getInstance().setPassword(this, password);
    }
}
