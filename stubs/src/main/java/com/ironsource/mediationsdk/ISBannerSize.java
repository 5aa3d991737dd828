// Stand-in for the ironSource mediation ads service (not served here): the banner size the app asks for.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
