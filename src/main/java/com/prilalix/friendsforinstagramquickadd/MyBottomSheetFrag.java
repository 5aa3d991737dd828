/*
 * Bottom sheet for picking a profile avatar from a carousel that holds 14 built-in drawables plus
 * any of avatar15–avatar26 named in the comma-separated "avatars" preference. Positions 0–13 map
 * to avatar1–avatar14, and higher positions index into premiumavatars in the order the unlocked
 * avatars were added. Selecting an avatar writes the drawable into the host activity's R.id.avatar
 * view and its name into the static ActivityProfile.avatar, then dismisses the sheet. The arrow
 * cards move one page, bounded by 0 and lastpos, while onPageSelected keeps currentposition
 * matched to the visible page.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import hari.bounceview.BounceView;

import in.goodiebag.carouselpicker.CarouselPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyBottomSheetFrag extends BottomSheetDialogFragment {
    Context context;
    CarouselPicker carousel;
    CardView premium, backward, forward, select;
    CircleImageView avatarImage;
    /**
     * currentposition is the visible page. lastpos is the highest valid index: 13 for the
     * built-ins plus one for each unlocked avatar.
     */
    int currentposition, lastpos;
    CarouselPicker.CarouselViewAdapter imageAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreateView uses this context, so it relies on attach running before the view is
        // created, which the fragment lifecycle guarantees.
        this.context = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottomsheetdialogavatar, container, false);
        // The listener is never removed, so the sheet is forced to fully expanded on every layout
        // pass, not only the first one.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog2 = (BottomSheetDialog) getDialog();
                // design_bottom_sheet is the container inside BottomSheetDialog whose behavior
                // controls the sheet's height state.
                FrameLayout bottomSheet = dialog2.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        // Reset each time the view is created; lastpos then grows by one per unlocked avatar found
        // below.
        currentposition = 0;
        lastpos = 13;
        carousel = v.findViewById(R.id.carousel);
        backward = v.findViewById(R.id.backward);
        forward = v.findViewById(R.id.forward);
        premium = v.findViewById(R.id.premiumavatar);
        List<CarouselPicker.PickerItem> picker = new ArrayList<>();
        List<String> premiumavatars = new ArrayList<>();
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar1));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar2));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar3));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar4));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar5));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar6));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar7));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar8));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar9));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar10));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar11));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar12));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar13));
        picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar14));
        SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String avatarsstring = sharedPreferences.getString("avatars", "");
        // An empty preference leaves only the 14 built-ins, and lastpos stays at 13.
        if (!avatarsstring.equals("")) {
            // Entries are compared as exact strings after a plain comma split, so each name must
            // match with no extra characters.
            String[] avatars = avatarsstring.split(",");

            List<String> listavatar1 = Arrays.asList(avatars);
            // The order comes from these checks, not from the order in the preference.
            // premiumavatars lines up with the picker from index 14 onward; for example,
            // "avatar20,avatar15" puts avatar15 at 14 and avatar20 at 15.
            if (listavatar1.contains("avatar15")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar15));
                premiumavatars.add("avatar15");
                lastpos++;
            }
            if (listavatar1.contains("avatar16")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar16));
                premiumavatars.add("avatar16");
                lastpos++;

            }
            if (listavatar1.contains("avatar17")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar17));
                premiumavatars.add("avatar17");
                lastpos++;

            }
            if (listavatar1.contains("avatar18")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar18));
                premiumavatars.add("avatar18");
                lastpos++;

            }
            if (listavatar1.contains("avatar19")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar19));
                premiumavatars.add("avatar19");
                lastpos++;

            }
            if (listavatar1.contains("avatar20")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar20));
                premiumavatars.add("avatar20");
                lastpos++;
            }
            if (listavatar1.contains("avatar21")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar21));
                premiumavatars.add("avatar21");
                lastpos++;
            }
            if (listavatar1.contains("avatar22")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar22));
                premiumavatars.add("avatar22");
                lastpos++;
            }
            if (listavatar1.contains("avatar23")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar23));
                premiumavatars.add("avatar23");
                lastpos++;
            }
            if (listavatar1.contains("avatar24")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar24));
                premiumavatars.add("avatar24");
                lastpos++;
            }
            if (listavatar1.contains("avatar25")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar25));
                premiumavatars.add("avatar25");
                lastpos++;
            }
            if (listavatar1.contains("avatar26")) {
                picker.add(new CarouselPicker.DrawableItem(R.drawable.avatar26));
                premiumavatars.add("avatar26");
                lastpos++;
            }
        }
        imageAdapter = new CarouselPicker.CarouselViewAdapter(context, picker, 0);
        carousel.setAdapter(imageAdapter);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops at the first page; a tap there does nothing.
                if (currentposition != 0) {
                    carousel.setCurrentItem(currentposition - 1, true);
                }
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at lastpos, which must equal picker.size() - 1 for the arrows and the item
                // count to agree.
                if (currentposition != lastpos) {
                    carousel.setCurrentItem(currentposition + 1, true);
                }
            }
        });
        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The select handler reads this value, so swiping and the arrows both update the
                // chosen index.
                currentposition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Looked up in the host activity rather than the sheet, so that activity's layout must
        // contain R.id.avatar.
        avatarImage = getActivity().findViewById(R.id.avatar);

        select = v.findViewById(R.id.select);
        BounceView.addAnimTo(select);
        BounceView.addAnimTo(premium);
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomPremium bottomPremium = new BottomPremium();
                // Opens the premium sheet through the activity's fragment manager, which needs the
                // context to be an AppCompatActivity, then closes this sheet.
                bottomPremium.show(((AppCompatActivity) context).getSupportFragmentManager(), "premium");
                dismiss();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built-in branch: the index maps to a 1-based name, so position 3 becomes
                // "avatar4".
                if (currentposition <= 13) {
                    String avatarname = "avatar" + (currentposition + 1);
                    int avatarid = getResources().getIdentifier(avatarname, "drawable", context.getPackageName());
                    avatarImage.setImageResource(avatarid);
                    ActivityProfile.avatar = avatarname;
                    dismiss();
                } else {
                    // Premium branch: subtract the 14 built-ins. For example, with avatar15 and
                    // avatar20 unlocked, position 15 gives pos 1, which is "avatar20".
                    int pos = currentposition - 14;
                    int avatarid = getResources().getIdentifier(premiumavatars.get(pos), "drawable", context.getPackageName());
                    avatarImage.setImageResource(avatarid);
                    ActivityProfile.avatar = premiumavatars.get(pos);
                    dismiss();
                }
            }
        });
        return v;
    }
}
