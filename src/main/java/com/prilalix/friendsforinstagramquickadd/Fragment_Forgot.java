/*
 * Sends a password reset email for an address the user types, after checking it locally and on the
 * server. Submit first rejects empty text or text that fails Android's email pattern. It then asks
 * FirebaseAuth for the address's sign-in methods, and only when the email/password provider is
 * listed does it request the reset mail. Each outcome is reported with a Toast, and the back
 * button pops the fragment back stack.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.SignInMethodQueryResult;

import java.util.List;

import hari.bounceview.BounceView;

import static android.content.ContentValues.TAG;

public class Fragment_Forgot extends Fragment {
    /**
     * Host context saved in onAttach and used for the Toasts and for the fragment manager cast;
     * the host must be an AppCompatActivity.
     */
    Context context;
    ImageButton back2;
    EditText email;
    CardView submit1;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_forgotpassword,container,false);
        email=view.findViewById(R.id.email);
        back2=view.findViewById(R.id.back2);
        submit1=view.findViewById(R.id.submit1);
        // Final so the anonymous click and completion callbacks can capture it.
        final FirebaseAuth auth= FirebaseAuth.getInstance();
        BounceView.addAnimTo(submit1);
        // Pops the top back-stack entry, which returns to whatever screen added this one.
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity)context).getSupportFragmentManager().popBackStack();
            }
        });
        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(email.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
                    Toast.makeText(context,"Invalid Email",Toast.LENGTH_SHORT).show();
                }else{
                    // The address is read again from the field inside each callback, so text
                    // edited while a request is pending is the text used by the next step.
                    auth.fetchSignInMethodsForEmail(email.getText().toString()).addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                        @Override
                        public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                            if(task.isSuccessful()){
                                if(task.getResult()!=null){
                                if(task.getResult().getSignInMethods()!=null) {
                                    // A successful lookup with an empty list means no account uses
                                    // this address.
                                    if (task.getResult().getSignInMethods().size() > 0) {
                                        List<String> authMethodlist = task.getResult().getSignInMethods();
                                        // A reset mail only makes sense for accounts with a
                                        // password, so other providers get the message in the else
                                        // branch.
                                        if (authMethodlist.contains(EmailAuthProvider.PROVIDER_ID)) {
                                            // Only the result of the request is reported here; the
                                            // field is left as typed.
                                            auth.sendPasswordResetEmail(email.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Log.d(TAG, "Email sent");
                                                        Toast.makeText(context,"Email Sent",Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        Toast.makeText(context,"Email not sent",Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            Toast.makeText(context,"Email Registered With Google Don't Need Password",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        // The empty list, null list and null result cases all show
                                        // the same unrecognised-address message.
                                        Toast.makeText(context,"Unrecognised Email",Toast.LENGTH_SHORT).show();
                                    }
                                    }else{
                                    Toast.makeText(context,"Unrecognised Email",Toast.LENGTH_SHORT).show();
                                    }
                                    }else{
                                    Toast.makeText(context,"Unrecognised Email",Toast.LENGTH_SHORT).show();
                                    }
                            }else{
                                // The lookup itself failed, so nothing is known about the address
                                // and the user is asked to retry.
                                Toast.makeText(context,"Couldn't check the email, try again",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }
}
