/*
 * Keeps one shared messages.yml configuration: the first getConfig call copies the bundled file
 * into the data folder when it is absent and loads it, and reload reads the file again into that
 * same object.
 */
package torretra.hisaki.world.config;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import torretra.hisaki.world.RXWorld;

public class Messages extends YamlConfiguration {
	
	private static Messages config;
	
	/**
	 * Field initialisers run before the constructor body, so RXWorld.get() must give the running
	 * plug-in when getConfig first builds the object.
	 */
	private Plugin plugin = main();
	private File configFile = new File(plugin.getDataFolder(), "messages.yml");
	
	public static Messages getConfig() {
		if(config == null) {
			config = new Messages();
		}
		return config;
	}
	
	private Plugin main() {
		return RXWorld.get();
	}
	
	public Messages() {
		saveDefault();
		reload();
	}
	
	public void reload() {
		try {
			super.load(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveDefault() {
		if(!configFile.exists()) {
			plugin.saveResource("messages.yml", false);
		} else {
			YamlConfiguration.loadConfiguration(configFile);
		}
	}
}
