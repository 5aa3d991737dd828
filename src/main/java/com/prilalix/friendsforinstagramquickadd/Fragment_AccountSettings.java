/*
 * Loads the saved email from private preferences into a label and sends back-arrow taps to the
 * host activity. The change-password card starts ActivitySmallFragments with a string extra that
 * tells it which screen to show.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import hari.bounceview.BounceView;

/**
 * Account settings: shows the signed-in email from the "User" preferences and leads to the
 * change-password screen.
 */
public class Fragment_AccountSettings extends Fragment {
    /**
     * Host activity from onAttach, used to reach preferences, start intents and handle back.
     */
    Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountsettings, container, false);
        ImageView back = view.findViewById(R.id.back);
        TextView accountemail = view.findViewById(R.id.accountemail);
        CardView changepassword = view.findViewById(R.id.changepassword);
        BounceView.addAnimTo(changepassword);
        // Nothing is asked of FirebaseAuth here; if no "email" value was ever saved, the empty
        // default leaves the label blank.
        accountemail.setText(context.getSharedPreferences("User", Context.MODE_PRIVATE).getString("email", ""));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) context).onBackPressed();
            }
        });
        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is chosen by the fragmentname extra, the same mechanism the drawer
                // uses for support, about, premium and account, here with the value changepass.
                startActivity(new Intent(context, ActivitySmallFragments.class).putExtra("fragmentname", "changepass"));
            }
        });
        return view;
    }
}
