/*
 * Process-wide static settings: a token, the ad configuration and the server base address.
 */
package unnamed;

import com.daldevel.readbook.bean.AdConfigEntity;

public class GlobalConfig {
    public static String token;
    public static AdConfigEntity.AdConfig adConfig;
    public static String baseUrl = "http://localhost:8080";
}
