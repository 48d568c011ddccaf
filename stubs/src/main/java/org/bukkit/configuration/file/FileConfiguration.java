// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// Keeps the values under their dotted paths ("world.spawn-world.x").
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final Options options = new Options();

    public static class Options {
        // This stand-in keeps no defaults, so there are none to copy.
        public Options copyDefaults(boolean value) { return this; }
    }

    public Options options() { return options; }

    public void set(String path, Object value) {
        values.keySet().removeIf(key -> key.startsWith(path + "."));
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public boolean isSet(String path) {
        return values.keySet().stream().anyMatch(key -> key.equals(path) || key.startsWith(path + "."));
    }

    /**
     * Deep lists only leaf paths; Bukkit also lists the sections.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (String key : values.keySet()) {
            keys.add(deep ? key : key.split("\\.")[0]);
        }
        return keys;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(values.get(path)); }

    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
