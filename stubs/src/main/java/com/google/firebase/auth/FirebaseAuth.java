// Stand-in for the Firebase Authentication service (not served here): email/password accounts
// held in memory for the running app. Results are gms Tasks, delivered on the main thread.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** Accounts by normalised email. */
    private static final Map<String, FirebaseUser> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    /**
     * The signed-in user is held only in memory in this stub, so a restart signs out, unlike
     * Firebase, which keeps it across restarts.
     */
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in or sign-up succeeds, and again after {@link #signOut()}. */
    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(key(email));
        if (user == null) {
            // Failures in this stub are plain Exceptions carrying Firebase's message text, not the
            // library's FirebaseAuthException subclasses such as FirebaseAuthInvalidUserException.
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(key(email)).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String failure = passwordProblem(password);
        // Only an empty or blank email is refused as badly formatted in this stub, while Firebase
        // checks the address's format.
        if (key(email).isEmpty()) {
            failure = "The email address is badly formatted.";
        } else if (users.containsKey(key(email))) {
            failure = "The email address is already in use by another account.";
        }
        if (failure != null) {
            return Tasks.forException(new Exception(failure));
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        FirebaseUser user = new FirebaseUser(uid, email.trim());
        users.put(key(email), user);
        passwords.put(key(email), password);
        return signedIn(user);
    }

    /** Lists "password" for a known email, nothing for an unknown one. */
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        final List<String> methods = users.containsKey(key(email))
                ? Collections.singletonList(EmailAuthProvider.PROVIDER_ID)
                : new ArrayList<String>();
        return Tasks.forResult((SignInMethodQueryResult) () -> methods);
    }

    /** Succeeds for a known email (no mail is sent from here). */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(key(email))) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    /** Forgets the signed-in user; the accounts stay. */
    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized boolean checkPassword(FirebaseUser user, AuthCredential credential) {
        return key(credential.email).equals(key(user.getEmail()))
                && passwords.get(key(user.getEmail())).equals(credential.password);
    }

    synchronized Task<Void> setPassword(FirebaseUser user, String password) {
        String failure = passwordProblem(password);
        if (failure != null) {
            return Tasks.forException(new Exception(failure));
        }
        passwords.put(key(user.getEmail()), password);
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }

    @Nullable
    private static String passwordProblem(String password) {
        return password == null || password.length() < 6 ? "Password should be at least 6 characters" : null;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }
}
