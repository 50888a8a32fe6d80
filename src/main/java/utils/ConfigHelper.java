package utils;

import com.evsanor.vpn.R;

public class ConfigHelper {

    /** The android.resource URL of one of the app's resources. */
    public static String getResourceUrl(int resourceId) {
        return "android.resource://" + R.class.getPackage().getName() + "/" + resourceId;
    }
}
