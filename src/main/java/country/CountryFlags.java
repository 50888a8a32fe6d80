/*
 * Holds two lookup tables, filled once by the static block when the class loads, that map
 * two-letter lowercase country codes to a flag drawable id and a name string id.
 */
package country;

import com.evsanor.vpn.R;

import java.util.HashMap;
import java.util.Map;

/** The flag drawable (getFlag) and the name string (getName) of each country code. */
public class CountryFlags {

    private static final Map<String, Integer> FLAGS = new HashMap<>();
    private static final Map<String, Integer> NAMES = new HashMap<>();

    /**
     * Writing both maps in one call keeps them keyed by the same codes, so a code has a flag
     * exactly when it has a name.
     */
    private static void add(String code, int flag, int name) {
        FLAGS.put(code, flag);
        NAMES.put(code, name);
    }

    static {
        add("fi", R.drawable.flag_fi, R.string.country_fi);
        add("de", R.drawable.flag_de, R.string.country_de);
        add("us", R.drawable.flag_us, R.string.country_us);
        add("gb", R.drawable.flag_gb, R.string.country_gb);
        add("fr", R.drawable.flag_fr, R.string.country_fr);
        add("gr", R.drawable.flag_gr, R.string.country_gr);
        add("ie", R.drawable.flag_ie, R.string.country_ie);
        add("nl", R.drawable.flag_nl, R.string.country_nl);
        add("es", R.drawable.flag_es, R.string.country_es);
        add("se", R.drawable.flag_se, R.string.country_se);
        add("ca", R.drawable.flag_ca, R.string.country_ca);
        add("jp", R.drawable.flag_jp, R.string.country_jp);
        add("th", R.drawable.flag_th, R.string.country_th);
        add("kr", R.drawable.flag_kr, R.string.country_kr);
        add("ru", R.drawable.flag_ru, R.string.country_ru);
        add("ua", R.drawable.flag_ua, R.string.country_ua);
        add("mx", R.drawable.flag_mx, R.string.country_mx);
    }

    /**
     * Returns null for any code not added above. Keys match exactly, so "DE" misses where "de"
     * finds the flag.
     */
    public static Integer getFlag(String countryCode) {
        return FLAGS.get(countryCode);
    }

    /**
     * Also null for unknown codes. A caller passing the result to an int parameter must keep its
     * codes within the table.
     */
    public static Integer getName(String countryCode) {
        return NAMES.get(countryCode);
    }
}
