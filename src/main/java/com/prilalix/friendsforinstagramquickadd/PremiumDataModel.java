/*
 * Holds four premium flags, each with a getter and a setter. They are boxed Booleans, so any flag
 * that was never set is null rather than false, and unboxing it into a boolean would throw.
 */
package com.prilalix.friendsforinstagramquickadd;

public class PremiumDataModel {
    Boolean noads;

    public Boolean getNoads() {
        return noads;
    }

    public void setNoads(Boolean noads) {
        this.noads = noads;
    }

    public Boolean getUnlimitedadds() {
        return unlimitedadds;
    }

    public void setUnlimitedadds(Boolean unlimitedadds) {
        this.unlimitedadds = unlimitedadds;
    }

    public Boolean getOneminutetimer() {
        return oneminutetimer;
    }

    public void setOneminutetimer(Boolean oneminutetimer) {
        this.oneminutetimer = oneminutetimer;
    }

    public Boolean getVipmembership() {
        return vipmembership;
    }

    public void setVipmembership(Boolean vipmembership) {
        this.vipmembership = vipmembership;
    }

    Boolean unlimitedadds;
    Boolean oneminutetimer;
    Boolean vipmembership;
}
