/*
 * Holds public static, non-final settings: an AdMob on/off flag, the app's package name and three
 * Facebook ad placement IDs.
 */
package cyvolin.isoftweather.forecast.activities;

public class APVA_const 
{
    public static boolean isActive_adMob = true;
    public static String APP_PACKAGE = "vintageappstudio.ajkamausamkijankari";
    
    //------FaceBook ------
    public static String FB_BANNER_PUB_ID = "";
    public static String FB_NATIVE_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID = "";
}
