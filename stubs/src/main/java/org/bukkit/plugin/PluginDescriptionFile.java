// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> description;

    /**
     * Unlike Bukkit, this stub accepts a plugin.yml lacking name, main or version.
     */
    public PluginDescriptionFile(InputStream stream) { description = new Yaml().load(stream); }

    public String getName() { return (String) description.get("name"); }

    public String getMain() { return (String) description.get("main"); }

    public String getVersion() { return String.valueOf(description.get("version")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = description.get("commands");
        return commands == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) commands;
    }
}
