/*
 * Checks the typed email and password locally and only then passes them to FirebaseAuth, either to
 * sign in or to create an account. Both buttons share one completion listener, which decides what
 * happens next. Success finishes the host activity, so back from the main screen does not lead
 * here. Failure toasts the exception's message and leaves the fields as typed. The forgot link
 * swaps this fragment for Fragment_Forgot in the host's fram2 container.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import hari.bounceview.BounceView;

/**
 * Email and password sign-in and sign-up. Either one, when it succeeds, opens MainActivity, which
 * sends a user without a saved profile on to profile setup.
 */
public class FragmentLogin extends Fragment {
    /**
     * Set in onAttach and used for every toast, intent and AppCompatActivity cast below, so the
     * click handlers rely on the fragment still being attached.
     */
    Context context;
    EditText email, password;
    CardView login, signup;
    TextView forgot;
    FirebaseAuth auth;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login);
        signup = view.findViewById(R.id.signup);
        forgot = view.findViewById(R.id.forgot);
        auth = FirebaseAuth.getInstance();
        BounceView.addAnimTo(login);
        BounceView.addAnimTo(signup);
        // A single listener for both sign-in and sign-up, so any change to the success or failure
        // path affects both buttons alike.
        final OnCompleteListener<AuthResult> onresult = new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Finishing the host after starting MainActivity takes the login screen off
                    // the task; LoginTest checks this through isFinishing.
                    startActivity(new Intent(context, MainActivity.class));
                    ((AppCompatActivity) context).finish();
                } else {
                    // The wording comes from the auth exception, not from this app, which is why
                    // the test only checks that some non-empty text appeared.
                    Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, so a malformed email or empty password never reaches
                // FirebaseAuth and the user sees only the local toast.
                if (fieldsvalid()) {
                    auth.signInWithEmailAndPassword(email.getText().toString(), password.getText().toString()).addOnCompleteListener(onresult);
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fieldsvalid()) {
                    // Account creation also leaves the new user signed in, as the test's
                    // getCurrentUser check shows, so success can go straight to MainActivity.
                    auth.createUserWithEmailAndPassword(email.getText().toString(), password.getText().toString()).addOnCompleteListener(onresult);
                }
            }
        });
        // The reset screen goes on the back stack, so its back button returns here.
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram2, new Fragment_Forgot()).addToBackStack(null).commit();
            }
        });
        return view;
    }

    /**
     * The same email check as Fragment_Forgot, then a non-empty password, before any call.
     */
    private boolean fieldsvalid() {
        // The checks return at the first failure, so only one toast shows; for example
        // "not-an-email@" fails the pattern here and the password is never looked at.
        if (email.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the exact empty string is refused; a password of spaces passes this check and is
        // left for FirebaseAuth to judge.
        if (password.getText().toString().equals("")) {
            Toast.makeText(context, "Password can't be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
