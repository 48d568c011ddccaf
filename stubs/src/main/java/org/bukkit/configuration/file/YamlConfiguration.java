// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// YAML is read and written by snakeyaml; nested maps become dotted paths and back.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /**
     * Invalid YAML throws; Bukkit logs it and returns the configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException e) {
            // a missing or unreadable file gives an empty configuration
        }
        return config;
    }

    public void load(File file) throws IOException {
        values.clear();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            flatten("", new Yaml().load(reader));
        }
    }

    private void flatten(String path, Object node) {
        // An empty map adds no path; Bukkit keeps the empty section.
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                flatten(path.isEmpty() ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue());
            }
        } else if (!path.isEmpty()) {
            values.put(path, node);
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Map<String, Object> node = root;
            String[] keys = entry.getKey().split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
            }
            node.put(keys[keys.length - 1], entry.getValue());
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
