/*
 * Shows, in an animated grid, the users from Fragment_All.userlist whose gender is exactly "Girl".
 * Each fragment instance builds the filtered copy once, in whichever of onResume or
 * setUserVisibleHint(true) first runs while firstrun is true. Later calls only redraw the shared
 * list and replay the grid's layout animation. Both paths use the static grid, list and adapter,
 * so onCreateView must run before either of them.
 */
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

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * Grid of users whose gender is "Girl", copied from Fragment_All.userlist. The grid, list and
 * adapter are static. Each onCreateView replaces the grid and adapter for every reader and keeps
 * the list, so a page whose view is recreated shows the same users.
 */
public class Fragment_Female extends Fragment {
    /**
     * An instance flag, so each new fragment instance filters once again even though the list is
     * static.
     */
    boolean firstrun=true;
    Context context;
    public static GridView gridView;
    public static ArrayList<User> userlist;
    public static GridView_Adapter gridView_adapter;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    @Override
    public void onResume() {
        super.onResume();
        if(!firstrun){
            refreshGrid();
        }else{
            firstrun=false;
            // Clearing first keeps the copy from doubling when the filter runs again. For example,
            // genders Boy, Girl, Girl in Fragment_All.userlist give two entries here, in the same
            // order.
            userlist.clear();
            for(int i=0;i<Fragment_All.userlist.size();i++){
                if(Fragment_All.userlist.get(i).getGender().equals("Girl")){
                    userlist.add(Fragment_All.userlist.get(i));
                }
            }

            gridView_adapter.notifyDataSetChanged();
            gridView.startLayoutAnimation();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible does any work; becoming hidden is ignored.
        if(isVisibleToUser){
            if(!firstrun){
                refreshGrid();
            }else{
                firstrun=false;
                userlist.clear();
                for(int i=0;i<Fragment_All.userlist.size();i++){
                    if(Fragment_All.userlist.get(i).getGender().equals("Girl")){
                        userlist.add(Fragment_All.userlist.get(i));
                    }
                }

                gridView_adapter.notifyDataSetChanged();
                gridView.startLayoutAnimation();

            }
        }
    }

    /**
     * Redraws the current list without filtering again. Users added to Fragment_All.userlist after
     * the first filter appear here only once a new instance filters.
     */
    private void refreshGrid(){
        firstrun=false;
        gridView_adapter.notifyDataSetChanged();
        gridView.startLayoutAnimation();
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.female_fragment,container,false);
        gridView=view.findViewById(R.id.lv_female);
        firebaseDatabase=FirebaseDatabase.getInstance();
        databaseReference=firebaseDatabase.getReference().child("Users");
        // The list is created once per process and reused across views, while a new adapter is
        // wrapped around it each time.
        if(userlist==null) userlist=new ArrayList<>();
        gridView_adapter=new GridView_Adapter(userlist,context);
        gridView.setAdapter(gridView_adapter);
        // Each cell starts the custom animation 0.2 of its duration after the previous column and
        // 0.15 after the previous row, which staggers the reveal across the grid.
        GridLayoutAnimationController controller=new GridLayoutAnimationController
                (AnimationUtils.loadAnimation(context,R.anim.customanim),0.2f,0.15f);
        gridView.setLayoutAnimation(controller);
        return view;
    }
}
