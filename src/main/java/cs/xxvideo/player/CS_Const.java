/*
 * Holds app-wide settings as public static, non-final fields: ad network ids, a share link,
 * privacy-policy markup and link, and an ad switch.
 */
package cs.xxvideo.player;

public class CS_Const {

    //Facebook
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_PLACEMENT_ID";

    //AdMob
    public static String ADMOB_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_APP_ID";

    //Start App
    public static String StartApp_id = "YOUR_APP_ID";

    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'>Using The Code You Agree( User Protocol )</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";

    /**
     * When false, MainCategories and the video player activity skip setting up and loading their
     * interstitial ad.
     */
    public static boolean isActive_adMob = true;
}
