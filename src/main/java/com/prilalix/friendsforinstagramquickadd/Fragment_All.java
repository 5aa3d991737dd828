package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Grid of every loaded post. MainActivity fills userlist, and Fragment_Male and Fragment_Female
 * copy from it. The grid, list and adapter are static. The grid and adapter are replaced on each
 * onCreateView, and the list is kept.
 */
public class Fragment_All extends Fragment {
    Context context;
    public static GridView gridView;
    public static ArrayList<User> userlist;
    public static GridView_Adapter gridView_adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all,container,false);
        gridView=view.findViewById(R.id.lv_all);
        if(userlist==null) userlist=new ArrayList<>();
        gridView_adapter=new GridView_Adapter(userlist,context);
        gridView.setAdapter(gridView_adapter);
        GridLayoutAnimationController controller=new GridLayoutAnimationController
                (AnimationUtils.loadAnimation(context,R.anim.customanim),0.2f,0.15f);
        gridView.setLayoutAnimation(controller);
        return view;
    }
}
