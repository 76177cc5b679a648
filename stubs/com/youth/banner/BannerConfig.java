// Stand-in for the banner library's BannerConfig: indicator style and position constants.
package com.youth.banner;

public class BannerConfig {
    /** Indicator style: a row of dots, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator position: centred at the bottom. */
    public static final int CENTER = 6;
}
