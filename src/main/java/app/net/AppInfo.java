/*
 * Holds app-wide static settings: the app title, an id sent with push-token registration, store,
 * social and blog link strings, and a list for related apps. Every field is a public, mutable
 * static set in place.
 */
package app.net;

import java.util.ArrayList;

public final class AppInfo {
    public static String playStoreUrlSuffix = "";
    public static String rateUrl = "";
    public static String facebookUrl = "";
    public static String twitterUrl = "";
    public static String instagramUrl = "";
    public static String appTitle = "Video Player";
    public static ArrayList<String> relatedApps = new ArrayList<String>();
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static int appId = 684;
    public static String appUrl = "https://play.google.com/store/apps/details?id=com.example.beautyplus&hl=en";
    public static String appName = "Beauty Plus";
    public static String blogUrl = "http://blog.example/";
}
