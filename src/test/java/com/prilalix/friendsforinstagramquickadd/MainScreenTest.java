package com.prilalix.friendsforinstagramquickadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Jobs 7-12, 15, 16 and 20: the main screen as the app opens it for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static void post(String id, String name, String gender, String purpose, String premium, long timestamp) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("age", "21");
        user.put("username", name + "_i");
        user.put("snapusername", name + "_s");
        user.put("gender", gender);
        user.put("avatar", "avatar2");
        user.put("purpose", purpose);
        user.put("firebaseid", id);
        user.put("premium", premium);
        user.put("timestamp", timestamp);
        FirebaseDatabase.getInstance().getReference().child("Users").child(id).setValue(user);
    }

    private static MainActivity main() {
        return TestSupport.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    @Test
    public void feedShowsNewestPostsFirstByGender() {
        TestSupport.signUpWithProfile("me", "Boy");
        post("a", "Ann", "Girl", "comment", "false", 100);
        post("b", "Bob", "Boy", "followers", "true", 300);
        post("c", "Cid", "Boy", "like", "false", 200);
        main();
        assertEquals(3, Fragment_All.userlist.size());
        assertEquals("Bob", Fragment_All.userlist.get(0).getName());
        assertEquals("Cid", Fragment_All.userlist.get(1).getName());
        assertEquals("Ann", Fragment_All.userlist.get(2).getName());
        assertEquals(2, Fragment_Male.userlist.size());
        assertEquals("Bob", Fragment_Male.userlist.get(0).getName());
        assertEquals(1, Fragment_Female.userlist.size());
        View cell = Fragment_All.gridView_adapter.getView(0, null, Fragment_All.gridView);
        assertEquals("Bob", ((TextView) cell.findViewById(R.id.n1)).getText().toString());
        assertEquals("Age : 21", ((TextView) cell.findViewById(R.id.age)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.vipbadge).getVisibility());
        View plain = Fragment_All.gridView_adapter.getView(1, null, Fragment_All.gridView);
        assertEquals(View.GONE, plain.findViewById(R.id.vipbadge).getVisibility());
    }
}
