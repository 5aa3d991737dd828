/*
 * Plain data holder whose public no-argument constructor and matching getter and setter pairs let
 * Firebase Realtime Database turn a stored child into an object and back. Every field is a String,
 * age and premium included, so code that reads them compares text, not numbers or booleans.
 */
package com.prilalix.friendsforinstagramquickadd;

/**
 * One post of the feed and the profile it shows, stored under Users/<firebaseid>. The avatar is a
 * drawable name such as "avatar3"; premium is "true" or "false". Equality is identity.
 */
public class User {
    String name;
    /**
     * Text such as "21"; nothing here checks that it is numeric.
     */
    String age;
    String username;
    String snapusername;
    String gender;
    String avatar;
    String purpose;
    /**
     * The database key the record sits under, also stored inside the record so a loaded User
     * carries its own path.
     */
    String firebaseid;
    String premium;

    /**
     * Needed by the database mapping, which creates the object empty and then fills it through the
     * setters.
     */
    public User() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSnapusername() {
        return snapusername;
    }

    public void setSnapusername(String snapusername) {
        this.snapusername = snapusername;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getFirebaseid() {
        return firebaseid;
    }

    public void setFirebaseid(String firebaseid) {
        this.firebaseid = firebaseid;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }
}
