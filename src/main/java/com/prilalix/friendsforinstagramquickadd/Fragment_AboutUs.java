/*
 * Fills one text view with the app name, a line break, then "Version" and the build's version
 * name, and wires a back arrow to the host's back handling.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * About screen: the app's name and its version.
 */
public class Fragment_AboutUs extends Fragment {
    /**
     * Host activity from onAttach, used only for the back arrow's cast.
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
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        ImageView back = view.findViewById(R.id.back);
        TextView version = view.findViewById(R.id.version);
        // VERSION_NAME is set by the build configuration, so the text follows it; a version name
        // of 2.0 would show the app name on one line and "Version 2.0" on the next.
        version.setText(getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) context).onBackPressed();
            }
        });
        return view;
    }
}
