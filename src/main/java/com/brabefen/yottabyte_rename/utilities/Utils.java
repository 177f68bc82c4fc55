/*
 * Static chat helpers: & colour codes become section-sign codes, the prefix is read from the
 * running plugin's config (so onEnable must have run), and prices get English thousands commas, so
 * 1500 becomes 1,500.
 */
package com.brabefen.yottabyte_rename.utilities;

import com.brabefen.yottabyte_rename.YottabyteRename;

import java.util.Locale;

import org.bukkit.ChatColor;

public class Utils {

    public static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static String prefix() {
        return color(YottabyteRename.instance.getConfig().getString("messages.prefix"));
    }

    public static String format(int price) {
        return String.format(Locale.ENGLISH, "%,d", price);
    }
}
