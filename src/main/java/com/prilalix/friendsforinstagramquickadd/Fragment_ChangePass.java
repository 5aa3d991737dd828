/*
 * Lets a signed-in user change the password of an email/password account. onCreateView wires three
 * show/hide toggles to the current, new and confirm fields, a back button and a submit button.
 * Submit reads the email saved under "email" in the "User" preferences and asks FirebaseAuth which
 * sign-in methods that email has. Only when the email/password provider is among them does it
 * re-authenticate with the typed current password, then check and apply the new one. Each step
 * runs inside the completion callback of the one before it, and each rejected case ends in a
 * Toast.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;

import java.util.List;

import hari.bounceview.BounceView;

import static android.content.ContentValues.TAG;

public class Fragment_ChangePass extends Fragment {

    /**
     * Set in onCreateView; the submit callback uses it for the sign-in method lookup and to get
     * the current user.
     */
    FirebaseAuth firebaseAuth;

    /**
     * Host context saved in onAttach. It is used for every Toast and is cast to AppCompatActivity
     * for preferences and back navigation, so the host must be an AppCompatActivity.
     */
    Context context;

    /**
     * Each flag is true while its field (cpass, password or password12) shows plain text; each eye
     * listener flips only its own flag.
     */
    private boolean visib1;
    private boolean visib2;
    private boolean visib3;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    /**
     * Inflates the layout, looks up every view and attaches all listeners; no request is sent
     * until the submit card is tapped.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragmentchangepassword,container,false);
        // Private "User" preferences. The submit callbacks read the saved "email" from here at tap
        // time and fall back to an empty string when none is stored.
        SharedPreferences sharedPreferences=((AppCompatActivity)context).getSharedPreferences("User",Context.MODE_PRIVATE);
        ImageView backbtn=view.findViewById(R.id.backbtn);
        firebaseAuth=FirebaseAuth.getInstance();
        ImageButton eye1=view.findViewById(R.id.eye1);
        ImageButton eye2=view.findViewById(R.id.eye2);
        ImageButton eye3=view.findViewById(R.id.eye3);
        EditText cpass=view.findViewById(R.id.cpass);
        EditText password=view.findViewById(R.id.password);
        EditText password12=view.findViewById(R.id.password12);
        CardView submit=view.findViewById(R.id.submit);
        // Adds the library's press bounce effect to the submit card.
        BounceView.addAnimTo(submit);
        // The flags restart at false on every view creation, so the first tap on each eye switches
        // its field to plain text.
        visib1 = false;
        visib2 = false;
        visib3 = false;
        eye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!visib1) {
                    visib1 = true;
                    eye1.setImageResource(R.drawable.ic_baseline_visibility_off_24);
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod in the else branch masks them.
                    cpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor after the last character once the display mode changes, so
                    // typing continues at the end.
                    cpass.setSelection(cpass.getText().length());
                } else {
                    visib1 = false;
                    eye1.setImageResource(R.drawable.ic_baseline_visibility_24);
                    cpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cpass.setSelection(cpass.getText().length());
                }
            }
        });
        eye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!visib2) {
                    visib2 = true;
                    eye2.setImageResource(R.drawable.ic_baseline_visibility_off_24);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                } else {
                    visib2 = false;
                    eye2.setImageResource(R.drawable.ic_baseline_visibility_24);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                }
            }
        });
        eye3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!visib3) {
                    visib3 = true;
                    eye3.setImageResource(R.drawable.ic_baseline_visibility_off_24);
                    password12.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password12.setSelection(password12.getText().length());
                } else {
                    visib3 = false;
                    eye3.setImageResource(R.drawable.ic_baseline_visibility_24);
                    password12.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password12.setSelection(password12.getText().length());
                }
            }
        });
        // Delegates to the host activity's back handling instead of touching the fragment stack
        // directly.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity)context).onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First async step: look up the sign-in methods registered for the saved email;
                // all later checks run inside this callback.
                firebaseAuth.fetchSignInMethodsForEmail(sharedPreferences.getString("email","")).addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                    @Override
                    public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                        if(task.isSuccessful()){
                            // A successful task with a null result shows nothing, because this
                            // branch has no else.
                            if(task.getResult()!=null){
                                if(task.getResult().getSignInMethods()!=null){
                                    // A successful lookup with an empty method list means the
                                    // email has no account, and the else branch reports it as
                                    // unregistered.
                                    if(task.getResult().getSignInMethods().size()>0){
                                        List<String> authMethodlist=task.getResult().getSignInMethods();
                                        // Only accounts that have the email/password provider have
                                        // a password to change; any other set of providers gets
                                        // the message in the else branch.
                                        if(authMethodlist.contains(EmailAuthProvider.PROVIDER_ID)){
                                            FirebaseUser user=firebaseAuth.getCurrentUser();
                                            // An empty current password is rejected on the device,
                                            // before any network call.
                                            if(cpass.getText().toString().equals("")){
                                                Toast.makeText(context,"Password can't be empty",Toast.LENGTH_SHORT).show();
                                            }else{
                                                // Builds an email/password credential from the saved
                                                // email and the typed current password, so the
                                                // update runs right after a fresh server check of
                                                // the old password.
                                                AuthCredential authCredential= EmailAuthProvider.getCredential(sharedPreferences.getString("email",""),
                                                        cpass.getText().toString());
                                                // Second async step; the new-password checks run
                                                // only after the server accepts the current
                                                // password.
                                                user.reauthenticate(authCredential).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if(task.isSuccessful()){
                                                            // Both new fields must be non-empty and the first
                                                            // must have at least 8 characters. For example
                                                            // "abc12345" (8) passes, while "abc1234" (7) or any
                                                            // empty field shows the length message. Only the
                                                            // first field's length is tested; the match test
                                                            // below covers the second.
                                                            if(!password.getText().toString().equals("") && !password12.getText().toString().equals("") && password.getText().toString().length()>=8){
                                                                // Exact, case-sensitive comparison: "Secret123" and
                                                                // "secret123" do not match.
                                                                if(password.getText().toString().equals(password12.getText().toString())){
                                                                    String newpass=password.getText().toString();
                                                                    // Third async step. The result is only reported with
                                                                    // a Toast, and the fields keep what was typed.
                                                                    user.updatePassword(newpass).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                Log.d(TAG, "User password updated.");
                                                                                    Toast.makeText(context,"Password Updated Successfully",Toast.LENGTH_SHORT).show();
                                                                            }else{
                                                                                Toast.makeText(context,"Password not updated",Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }else{
                                                                    Toast.makeText(context,"Passwords don't match",Toast.LENGTH_SHORT).show();
                                                                }

                                                            }else{
                                                                Toast.makeText(context,"New Password should be atleast 8 characters long",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }else{
                                                            // A failed re-authentication is reported as a wrong
                                                            // current password, and all three fields are cleared
                                                            // so the user starts over.
                                                            Toast.makeText(context,"Current password is incorrect",Toast.LENGTH_SHORT).show();
                                                            cpass.setText("");
                                                            password.setText("");
                                                            password12.setText("");
                                                        }
                                                    }
                                                });
                                            }
                                        }else{
                                            // Reached when the email has sign-in methods but none
                                            // of them is email/password.
                                            Toast.makeText(context,"Email registered with Google don't require password",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Toast.makeText(context,"Unregistered E-mail",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    // A null method list is handled the same way as an empty one.
                                    Toast.makeText(context,"Unregistered Email",Toast.LENGTH_SHORT).show();
                                }
                        }
                        }else{
                            // The lookup itself failed, so nothing is known about the account and
                            // the user is asked to retry.
                            Toast.makeText(context,"Couldn't check the email, try again",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        return view;
    }
}
