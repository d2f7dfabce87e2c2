/*
 * Holds the ad configuration flag isPopUps, kept statically in GlobalConfig.adConfig.
 */
package com.daldevel.readbook.bean;

public class AdConfigEntity {
    public static class AdConfig {
        public boolean isPopUps;

        public boolean getIsPopUps() { return isPopUps; }
    }
}
