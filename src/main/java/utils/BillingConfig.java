package utils;

/** The subscription products and whether one of them is owned. No licence key ships with the app. */
public class BillingConfig {

    private static boolean premium;

    public static String getLicenseKey() {
        return null;
    }

    public static String getPlan1() {
        return "vpn_plan_1";
    }

    public static String getPlan2() {
        return "vpn_plan_2";
    }

    public static String getPlan3() {
        return "vpn_plan_3";
    }

    public static String getPlan4() {
        return "vpn_plan_4";
    }

    public static String getPlan5() {
        return "vpn_plan_5";
    }

    public static String getPlan6() {
        return "vpn_plan_6";
    }

    public static String getUltimate() {
        return "vpn_ultimate";
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean isPremium) {
        premium = isPremium;
    }
}
