package cn.fentavik.vivo;

/**
 * These fields are static but not final, so any code can reassign them at runtime.
 */
public class Constants {
    // vivo app id
    public static String VIVO_APPID="YOUR_VIVO_APP_ID";
    public static String VIVO_INTERSTIAL_ID="YOUR_VIVO_INTERSTITIAL_ID";  //全屏id
    public static String VIVO_BANNER_ID ="YOUR_VIVO_BANNER_ID";//banner id
    public static String SPLASH_POSITION_ID ="YOUR_VIVO_SPLASH_POSITION_ID";//开屏id
}
