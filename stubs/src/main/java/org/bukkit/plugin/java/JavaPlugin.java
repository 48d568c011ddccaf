// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// The description is read from the plugin.yml beside the main class, so it is there in field initializers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description = new PluginDescriptionFile(resource("plugin.yml"));
    private final File dataFolder = new File("plugins", description.getName());
    private final File configFile = new File(dataFolder, "config.yml");
    private FileConfiguration config;
    private boolean enabled;

    private InputStream resource(String path) {
        InputStream in = getClass().getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("The plug-in holds no resource " + path);
        }
        return in;
    }

    public PluginDescriptionFile getDescription() { return description; }

    public Server getServer() { return Bukkit.getServer(); }

    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    @Override
    public File getDataFolder() { return dataFolder; }

    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Unlike Bukkit, which also sets the jar's config.yml as defaults, this stub only reads the
     * file on disk, so unset keys have no default.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(configFile); }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        // Bukkit logs a warning when the file exists and replace is false; this stub returns
        // silently.
        if (out.exists() && !replace) {
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = resource(resourcePath)) {
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
