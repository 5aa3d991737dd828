/*
 * Shows and edits the signed-in user's profile (name, Instagram and Snapchat usernames, age,
 * gender, avatar), which is kept in the "User" SharedPreferences. When started with the boolean
 * extra "editable" set to true, it opens straight in edit mode with empty fields and resets
 * "addsofuser" to 2. It also copies that user's premium flags and avatar entry from the Firebase
 * Realtime Database "Premium" and "Avatars" nodes into the same preferences. Otherwise it opens
 * read-only and fills the views from preferences once "database_done" is set. The edit button and
 * flag_edit switch between the two modes, and a valid save commits every field. In the editable
 * flow, a save then moves on to MainActivity.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityProfile extends AppCompatActivity {
    /**
     * Extra image that opens the avatar picker; it is made visible and clickable only in edit
     * mode.
     */
    ImageView pic;
    /**
     * Drawable resource name of the chosen avatar, stored under "avatar" and turned back into an
     * image with getIdentifier. Because it is public static, any class can assign it before a
     * save.
     */
    public static String avatar;
    /**
     * blue1 and pink1 act as gender buttons; the selected one is drawn at alpha 1.0 and the other
     * at 0.4.
     */
    CircleImageView blue1,pink1, avatarimg;
    ImageButton edit,back1;
    /**
     * text1 shows "Boy" or "Girl", and that text is exactly what gets saved as the "gender"
     * preference.
     */
    TextView text1, username, name, age, snapusername;
    SwitchCompat s1;
    /**
     * True while the activity is in edit mode; it decides what the edit button does and whether
     * back navigation is allowed.
     */
    boolean flag_edit;
    EditText editage, editname, editusername, editsnap;
    FirebaseUser firebaseUser;
    /**
     * Editor shared by both fetch callbacks; it is created in onCreate before either fetch starts.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private AlertDialog dialog;
    DatabaseReference premiumreference,avatarreference;

    /**
     * Reads the whole "Avatars" node once and keeps only this user's entry. The value goes under
     * the key "avatars", which is separate from the "avatar" key read by onCreate. If the read is
     * cancelled, nothing is written and any earlier value stays.
     */
    private void fetchavatardetails(){
        avatarreference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot!=null && snapshot.hasChild(firebaseUser.getUid())){
                    // Requires the uid entry to have an "avatars" child; its value is stored as
                    // text with a synchronous commit.
                    editor.putString("avatars",snapshot.child(firebaseUser.getUid()).child("avatars").getValue().toString()).commit();
                }else{
                    // With no entry for this uid, the key is reset to an empty string rather than
                    // left holding an older value.
                    editor.putString("avatars","").commit();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Reads the whole "Premium" node once and copies this user's four flags into preferences. The
     * write uses apply, so the disk write happens in the background. A cancelled read leaves the
     * stored flags unchanged.
     */
    private void fetchpremiumdetails(){

        premiumreference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot!=null && snapshot.hasChild(firebaseUser.getUid())){
                    // parseBoolean gives true only for the text "true", ignoring case; a stored
                    // value such as "yes" or "1" becomes false.
                    editor.putBoolean("noads",Boolean.parseBoolean(snapshot.child(firebaseUser.getUid()).child("noads").getValue().toString()));
                    editor.putBoolean("unlimitedadds",Boolean.parseBoolean(snapshot.child(firebaseUser.getUid()).child("unlimitedadds").getValue().toString()));
                    editor.putBoolean("oneminutetimer",Boolean.parseBoolean(snapshot.child(firebaseUser.getUid()).child("oneminutetimer").getValue().toString()));
                    editor.putBoolean("vipmembership",Boolean.parseBoolean(snapshot.child(firebaseUser.getUid()).child("vipmembership").getValue().toString()));
                    editor.apply();
                }else{
                    // A user with no premium entry gets all four flags set to false, which
                    // overwrites anything left from before.
                    editor.putBoolean("noads",false);
                    editor.putBoolean("unlimitedadds",false);
                    editor.putBoolean("oneminutetimer",false);
                    editor.putBoolean("vipmembership",false);
                    editor.apply();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Both references point at top-level nodes, so each fetch downloads the whole node and
        // then picks out the current uid.
        premiumreference= FirebaseDatabase.getInstance().getReference().child("Premium");
        avatarreference=FirebaseDatabase.getInstance().getReference().child("Avatars");

        s1=findViewById(R.id.s1);

        // The fetch callbacks and the save path call methods on this user, so the code expects
        // someone to be signed in.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        pic = findViewById(R.id.editablepic);
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        age = findViewById(R.id.age);
        text1 = findViewById(R.id.text1);

        blue1 = findViewById(R.id.blue1);
        pink1 = findViewById(R.id.pink1);
        edit = findViewById(R.id.edit);
        back1 = findViewById(R.id.back1);
        editage = findViewById(R.id.editage);
        avatarimg = findViewById(R.id.avatar);
        editname = findViewById(R.id.editname);
        editsnap = findViewById(R.id.editsnapusername);
        snapusername = findViewById(R.id.snapusername);
        editusername = findViewById(R.id.editusername);
         // Every profile field, the premium flags and "database_done" live in this one private
         // preferences file.
         sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
         editor = sharedPreferences.edit();
        // A non-cancelable progress dialog; only the editable flow shows it, while a save is being
        // checked.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view=getLayoutInflater().inflate(R.layout.dialog_progress,null);
        builder.setView(view);
        dialog=builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested after create() but before the dialog is first shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Editable launch: the activity starts in edit mode with the default avatar "avatar1" and
        // nothing prefilled from preferences.
        if (getIntent().hasExtra("editable") && getIntent().getBooleanExtra("editable", false)) {
            avatarimg.setImageResource(R.drawable.avatar1);
            avatar="avatar1";
            edit.setImageResource(R.drawable.ic_baseline_check_24);
            flag_edit = true;
            blue1.setEnabled(true);
            pink1.setEnabled(true);
            pic.setVisibility(View.VISIBLE);
            s1.setEnabled(true);
            avatarimg.setEnabled(true);
            avatarimg.setClickable(true);
            pic.setEnabled(true);
            pic.setClickable(true);

            age.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            snapusername.setVisibility(View.GONE);

            editname.setVisibility(View.VISIBLE);
            editusername.setVisibility(View.VISIBLE);
            editsnap.setVisibility(View.VISIBLE);
            editage.setVisibility(View.VISIBLE);
            // Sets "addsofuser" back to 2 on every editable launch, committed synchronously before
            // the asynchronous fetches begin.
            editor.putInt("addsofuser",2).commit();
            fetchpremiumdetails();
            fetchavatardetails();
        } else {
            flag_edit = false;
            blue1.setEnabled(false);
            pink1.setEnabled(false);
            s1.setEnabled(false);
            avatarimg.setEnabled(false);
            avatarimg.setClickable(false);
            pic.setEnabled(false);
            pic.setClickable(false);


            age.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            username.setVisibility(View.VISIBLE);
            snapusername.setVisibility(View.VISIBLE);

            editname.setVisibility(View.GONE);
            editusername.setVisibility(View.GONE);
            editsnap.setVisibility(View.GONE);
            editage.setVisibility(View.GONE);
            // This default is replaced below only when a profile has already been saved.
            avatar="avatar1";
            // "database_done" is set only by the first successful save; until then the views keep
            // their layout defaults.
            if (sharedPreferences.getBoolean("database_done",false)) {
                editsnap.setText(sharedPreferences.getString("snapusername", ""));
                snapusername.setText(sharedPreferences.getString("snapusername",""));
                editage.setText(sharedPreferences.getString("age", ""));
                age.setText(sharedPreferences.getString("age", ""));
                editname.setText(sharedPreferences.getString("name", ""));
                editusername.setText(sharedPreferences.getString("username", ""));
                name.setText(sharedPreferences.getString("name", ""));
                username.setText(sharedPreferences.getString("username", ""));
                editage.setText(sharedPreferences.getString("age", ""));
                // getIdentifier returns 0 when no drawable has that name, for example when
                // "avatar" was never stored and the empty default is used.
                int imageResource = getResources().getIdentifier(sharedPreferences.getString("avatar", ""), "drawable", getPackageName());
                avatar=sharedPreferences.getString("avatar", "");
                avatarimg.setImageResource(imageResource);
                // Any stored gender other than exactly "Boy", including an empty string, selects
                // the Girl state. The switch listener is attached only further down, so setChecked
                // does not trigger it here, and the styling is applied by hand.
                if (sharedPreferences.getString("gender", "").equals("Boy")) {
                    s1.setChecked(false);
                    s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#3AB5EB")));
                    text1.setText("Boy");
                    text1.setTextColor(Color.parseColor("#3AB5EB"));
                    s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#99DFFF")));
                    pink1.setAlpha(0.4f);
                    blue1.setAlpha(1.0f);
                } else {
                    s1.setChecked(true);
                    s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#F53F7D")));
                    text1.setText("Girl");
                    text1.setTextColor(Color.parseColor("#F53F7D"));
                    s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#FFA4C3")));
                    blue1.setAlpha(0.4f);
                    pink1.setAlpha(1.0f);
                }
            }
        }

        // The avatar and pic both open the picker, but only respond while they are enabled and
        // clickable, which happens only in edit mode.
        avatarimg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomdialog();
                    }
                }
        );
        pic.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomdialog();
                    }
                }
        );
        // If the switch was checked, setChecked(false) also fires the switch listener with the
        // same styling. The explicit styling here still applies when the state does not change.
        blue1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s1.setChecked(false);
                        s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#3AB5EB")));
                        text1.setText("Boy");
                        text1.setTextColor(Color.parseColor("#3AB5EB"));
                        s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#99DFFF")));
                        pink1.setAlpha(0.4f);
                        blue1.setAlpha(1.0f);
                    }
                }
        );
        pink1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s1.setChecked(true);
                        s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#F53F7D")));
                        text1.setText("Girl");
                        text1.setTextColor(Color.parseColor("#F53F7D"));
                        s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#FFA4C3")));
                        blue1.setAlpha(0.4f);
                        pink1.setAlpha(1.0f);
                    }
                }
        );
        // When not in edit mode, this swaps the text views for inputs and enables the gender and
        // avatar controls. When in edit mode, it validates the inputs and saves them.
        edit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!flag_edit) {
                            edit.setImageResource(R.drawable.ic_baseline_check_24);
                            flag_edit = true;
                            blue1.setEnabled(true);
                            avatarimg.setEnabled(true);
                            avatarimg.setClickable(true);
                            pic.setEnabled(true);
                            pic.setClickable(true);
                            pic.setVisibility(View.VISIBLE);
                            pink1.setEnabled(true);
                            s1.setEnabled(true);

                            age.setVisibility(View.GONE);
                            name.setVisibility(View.GONE);
                            username.setVisibility(View.GONE);
                            snapusername.setVisibility(View.GONE);

                            editsnap.setVisibility(View.VISIBLE);
                            editname.setVisibility(View.VISIBLE);
                            editage.setVisibility(View.VISIBLE);
                            editusername.setVisibility(View.VISIBLE);
                        } else {
                            // The progress dialog is shown only in the editable flow, and each
                            // failed branch below dismisses it again.
                            if (getIntent().hasExtra("editable") && getIntent().getBooleanExtra("editable",false)){
                                dialog.show();
                            }
                            // Empty-field checks only set errors; none of these lines clears an
                            // error.
                            if (editname.getText().toString().equals("")) {
                                editname.setError("Invalid name");
                            }
                            if (editusername.getText().toString().equals("")) {
                                editusername.setError("Invalid username");
                            }
                            if (editsnap.getText().toString().equals("")){
                                editsnap.setError("Invalid Username");
                            }
                            // Worked cases: "12" gets the under-13 error and "13" passes. "abc"
                            // fails to parse and becomes "Invalid age". "99999999999" is too large
                            // for an int, so it is also "Invalid age". An empty field gets "can't
                            // be null".
                            if (!editage.getText().toString().equals("")) {
                                try {
                                    if (Integer.parseInt(editage.getText().toString()) < 13) {
                                        editage.setError("Age greater than or equal to 13");
                                    }
                                } catch (NumberFormatException e) {
                                    editage.setError("Invalid age");
                                }
                            } else {
                                editage.setError("can't be null");
                            }

                            // Name and age are required. The two usernames fail only when both
                            // have errors, so an Instagram username with an empty Snapchat field
                            // still saves, with an empty snapusername.
                            if (editname.getError() != null || editage.getError() != null) {
                                dialog.dismiss();
                                Toast.makeText(ActivityProfile.this, "Fill details correctly", Toast.LENGTH_SHORT).show();
                            } else if (editsnap.getError()!=null && editusername.getError()!=null) {
                                dialog.dismiss();
                                Toast.makeText(ActivityProfile.this, "Fill either Instagram username, or Snapchat username, or both", Toast.LENGTH_SHORT).show();
                            }else {
                                flag_edit = false;
                                edit.setImageResource(R.drawable.ic_baseline_edit_24);
                                blue1.setEnabled(false);
                                pink1.setEnabled(false);
                                avatarimg.setEnabled(false);
                                avatarimg.setClickable(false);
                                pic.setEnabled(false);
                                pic.setClickable(false);
                                s1.setEnabled(false);
                                pic.setVisibility(View.GONE);

                                age.setVisibility(View.VISIBLE);
                                name.setVisibility(View.VISIBLE);
                                username.setVisibility(View.VISIBLE);
                                snapusername.setVisibility(View.VISIBLE);

                                editname.setVisibility(View.GONE);
                                editusername.setVisibility(View.GONE);
                                editsnap.setVisibility(View.GONE);
                                editage.setVisibility(View.GONE);
                                // Both usernames are trimmed before storing; name and age are
                                // stored as typed.
                                SharedPreferences.Editor editor_obj = sharedPreferences.edit();
                                editor_obj.putString("name", editname.getText().toString());
                                editor_obj.putString("avatar",avatar);
                                editor_obj.putString("snapusername",editsnap.getText().toString().trim());
                                editor_obj.putString("username", editusername.getText().toString().trim());
                                editor_obj.putString("gender", text1.getText().toString());
                                editor_obj.putString("age", editage.getText().toString());
                                // Only the first save records the account email and uid and sets
                                // "database_done"; later saves keep the existing values.
                                if (!sharedPreferences.getBoolean("database_done", false)) {
                                    FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
                                    editor_obj.putString("email",firebaseUser.getEmail());
                                    editor_obj.putString("firebaseid",firebaseUser.getUid());
                                    editor_obj.putBoolean("database_done", true);
                                }
                                // commit writes synchronously, so the preferences are on disk
                                // before MainActivity starts.
                                editor_obj.commit();

                                // The editable flow continues to MainActivity and finishes this
                                // activity; the view updates below still run afterward.
                                if (getIntent().hasExtra("editable") && getIntent().getBooleanExtra("editable",false)){
                                    dialog.dismiss();
                                    Intent intent=new Intent(ActivityProfile.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // Refreshes the read-only views. Only the username is trimmed
                                // here, while the stored Snapchat name was trimmed above.
                                snapusername.setText(editsnap.getText().toString());
                                name.setText(editname.getText().toString());
                                username.setText(editusername.getText().toString().trim());
                                age.setText(editage.getText().toString());
                            }

                        }

                    }
                }
        );
        // Keeps the label, thumb and track tints, and button alphas matching the switch: checked
        // means Girl and unchecked means Boy.
        s1.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#F53F7D")));
                            text1.setText("Girl");
                            text1.setTextColor(Color.parseColor("#F53F7D"));
                            s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#FFA4C3")));
                            blue1.setAlpha(0.4f);
                            pink1.setAlpha(1.0f);
                        } else {
                            s1.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#3AB5EB")));
                            text1.setText("Boy");
                            text1.setTextColor(Color.parseColor("#3AB5EB"));
                            s1.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#99DFFF")));
                            pink1.setAlpha(0.4f);
                            blue1.setAlpha(1.0f);
                        }
                    }
                }
        );



        // Goes through onBackPressed, so the same edit-mode guard applies to this button.
        back1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onBackPressed();

                    }
                }
        );

    }
    /**
     * Each call creates and shows a new bottom sheet fragment with the tag "first".
     */
    private void bottomdialog() {

        MyBottomSheetFrag myBottomSheetFrag = new MyBottomSheetFrag();
        myBottomSheetFrag.show(getSupportFragmentManager(), "first");
    }


    /**
     * While flag_edit is true, back navigation only shows a toast; the user must save first.
     */
    @Override
    public void onBackPressed() {
        if (flag_edit) {
            Toast.makeText(this, "Fill details first", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every finish, including the one after a save, plays the slide-in-left/slide-out-right
     * transition pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slideinleft2, R.anim.slideoutright2);
    }


}
