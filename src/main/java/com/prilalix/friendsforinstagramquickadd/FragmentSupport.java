/*
 * Builds a support page with two controls: a back arrow that defers to the host's own back
 * handling, and a contact card that starts a mailto intent for whatever app handles it.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import hari.bounceview.BounceView;

/**
 * Support screen: "Contact us" opens an email to the support address in the user's mail app.
 */
public class FragmentSupport extends Fragment {
    /**
     * Host activity from onAttach, cast to AppCompatActivity when the back arrow is tapped.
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
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        ImageView back = view.findViewById(R.id.back);
        CardView contact = view.findViewById(R.id.contact);
        BounceView.addAnimTo(contact);
        // onBackPressed lets the host decide what back means, such as popping a back-stack entry
        // or closing the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) context).onBackPressed();
            }
        });
        // A sample address, like the sample profile links of MainActivity.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI is matched only by apps that send to that
                // scheme, so a mail app opens with the recipient already filled in.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com")));
            }
        });
        return view;
    }
}
