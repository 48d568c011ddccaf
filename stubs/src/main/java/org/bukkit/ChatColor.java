// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }

    public static String stripColor(String text) {
        // Null throws, unlike Bukkit.
        return text.replaceAll("\u00a7[0-9A-FK-ORa-fk-or]", "");
    }
}
