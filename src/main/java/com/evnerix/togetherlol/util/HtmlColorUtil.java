package com.evnerix.togetherlol.util;

/**
 * Wraps text in a coloured font tag for Html.fromHtml in the gift record rows.
 */
public class HtmlColorUtil {

    private static String wrap(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String wrapGrayFont(String text) {
        return wrap("#999999", text);
    }

    public static String wrapCyanFont(String text) {
        return wrap("#27C6DA", text);
    }

    public static String wrapGoldFont(String text) {
        return wrap("#F5A623", text);
    }
}
