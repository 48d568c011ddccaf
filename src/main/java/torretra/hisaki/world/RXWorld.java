/*
 * Bukkit plugin entry class: on enable it picks a version-specific NMS handler from the server
 * implementation's package name, then loads the worlds, messages and main configurations,
 * registers listeners, checks a remote endpoint for a newer release, and creates or loads every
 * world listed in the worlds configuration with its stored settings. The running instance and its
 * handler are shared through static accessors, which only return the live plugin between enable
 * and disable. A second update check reports to a given player instead of the console.
 */
package torretra.hisaki.world;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import torretra.hisaki.world.cmd.BaseCMD;
import torretra.hisaki.world.config.Messages;
import torretra.hisaki.world.config.Worlds;
import torretra.hisaki.world.listeners.OpListener;
import torretra.hisaki.world.listeners.WorldListener;
import torretra.hisaki.world.manager.ChatManager;
import torretra.hisaki.world.manager.WorldManager;
import torretra.hisaki.world.versions.NMS;

public class RXWorld extends JavaPlugin {
	
    /**
     * Static handle to the enabled instance; null before enabling and again after disabling.
     */
    public static RXWorld rxworld;
    /**
     * Version-specific handler chosen by loadVersion; stays null if no matching class implements
     * NMS.
     */
    private NMS nms;
    
    /**
     * Read during construction, so version holds the plugin's declared version from the start.
     */
    PluginDescriptionFile pdf = this.getDescription();
    public String version = pdf.getVersion();
    /**
     * Starts equal to the installed version and is replaced by the remote reply on each update
     * check.
     */
    public String latestversion = pdf.getVersion();
    
    private File backup;

    @Override
    public void onEnable() {
    	// Assigned before anything else so get() and getNMS() already work for code run later in
    	// enabling.
    	rxworld = this;
    	loadVersion();
        // Must run before the world loop below, which reads every entry from the worlds
        // configuration.
        loadConfig();
        loadEvent();
        updateChecker();
    	ChatManager.get().sendConsole("&b------------&3[&aRX&fWorld&3]&b------------");
    	ChatManager.get().sendConsole("&aTeam: &fSampleTeam");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&aProject manager: &fAlex Example");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&aVersion: &f" + version);
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&aLanguage: &fCustomizable || English");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&aSite: &fComing soon");
    	ChatManager.get().sendConsole("&b------------&3[&aRX&fWorld&3]&b------------");
    	getCommand("rxworld").setExecutor(new BaseCMD());
        // The backup folder under the plugin data folder, created with any missing parents.
        backup = new File(this.getDataFolder(), "backup/");
        backup.mkdirs();
        
        WorldManager.get().importDefaultWorld();
        
       
        // Each top-level key is a world name; its type, environment and difficulty strings must
        // match enum constant names exactly, or valueOf throws IllegalArgumentException and the
        // loop stops.
        for (String name: Worlds.getConfig().getKeys(false))
        {
        	Bukkit.getLogger().info(ChatColor.translateAlternateColorCodes('&', "[RXWorld] Preparing level " + name));
        	String type = Worlds.getConfig().getString(name + ".type");
        	String environment = Worlds.getConfig().getString(name + ".environment");
        	boolean pvp = Worlds.getConfig().getBoolean(name + ".pvp");
        	boolean animal = Worlds.getConfig().getBoolean(name + ".spawn-animals");
        	boolean monsters = Worlds.getConfig().getBoolean(name + ".spawn-monsters");
        	String difficulty = Worlds.getConfig().getString(name + ".difficulty");
            WorldCreator wc = new WorldCreator(name);
            wc.type(WorldType.valueOf(type));
            wc.environment(World.Environment.valueOf(environment));
            // Loads the world if it already exists on disk, otherwise generates it with the type
            // and environment set above.
            World world = wc.createWorld();
            world.setDifficulty(Difficulty.valueOf(difficulty));
            world.setPVP(pvp);
            // The first flag allows monsters and the second allows animals, so the config values
            // go in that order.
            world.setSpawnFlags(monsters, animal);
            Bukkit.getLogger().info(ChatColor.translateAlternateColorCodes('&', "[RXWorld] Preparing level " + name + " completed"));
            	} 
    }

    @Override
    public void onDisable() {
    	// Cleared first so later calls to get() return null.
    	rxworld = null;
    	ChatManager.get().sendConsole("&b------------&3[&cRX&fWorld&3]&b------------");
    	ChatManager.get().sendConsole("&cTeam: &fSampleTeam");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&cProject manager: &fAlex Example");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&cVersion: &f" + version);
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&cLanguage: &fCustomizable || English");
    	ChatManager.get().sendConsole(" ");
    	ChatManager.get().sendConsole("&cSite: &fComing soon");
    	ChatManager.get().sendConsole("&b------------&3[&cRX&fWorld&3]&b------------");
    	
    }
    /**
     * Chooses the handler class by server package: for a package ending in ".v1_8_R3" it loads
     * torretra.hisaki.world.versions.v1_8_R3.NMSHandler.
     */
    public void loadVersion() {
        // The last segment of the server implementation's package names the version-specific handler
        String name = getServer().getClass().getPackage().getName();
        String version = name.substring(name.lastIndexOf('.') + 1);


        try {
            // Any failure to find or construct the class lands in the catch, which disables the
            // plugin and skips the success log.
            final Class<?> clazz = Class.forName("torretra.hisaki.world.versions." + version + ".NMSHandler");
            // A class that exists but does not implement NMS is skipped silently, leaving nms null
            // while still logging support.
            if (NMS.class.isAssignableFrom(clazz)){
                nms = (NMS) clazz.getConstructor().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.getLogger().severe("Could not find support for this CraftBukkit version.");
            this.getLogger().info("Check for updates at URL HERE");
            this.setEnabled(false);
            return;
        }
        this.getLogger().info("Loading support for " + version);
    }
    /**
     * Same three-step sequence for each configuration: write bundled defaults, save them if the
     * file is absent, then reread from disk.
     */
    public void loadConfig()
    {
        Worlds.getConfig().options().copyDefaults(true);
        Worlds.getConfig().saveDefault();
        Worlds.getConfig().reload();
        
        Messages.getConfig().options().copyDefaults(true);
        Messages.getConfig().saveDefault();
        Messages.getConfig().reload();
        
        this.getConfig().options().copyDefaults(true);
        this.saveDefaultConfig();
        this.reloadConfig();
    }
    /**
     * Console variant of the update check; the reply's first line is taken as the newest version
     * string.
     */
    public void updateChecker(){
       	   try {
                   HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=62849").openConnection();
                   // Connect and read each wait at most 1250 ms before throwing into the catch.
                   int timeout = 1250;
                   con.setConnectTimeout(timeout);
                   con.setReadTimeout(timeout);
                   latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
                   // Replies longer than seven characters are ignored as not a version string; an
                   // empty reply makes readLine return null, and the length call then throws into
                   // the catch.
                   if (latestversion.length() <= 7) { 
                           // Any difference counts as newer, e.g. an installed "1.2" against a
                           // reply of "1.1" still prints the notice.
                           if(!this.version.equals(latestversion))
                           {
                   	        	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&3[&cRX&fWorld&3] &aThere is a new version available.&f(" + latestversion + "&f)"));
                   	        	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&3[&cRX&fWorld&3] &aYou can download it at: https://www.spigotmc.org/resources/62849/"));
                           }
                    }

           } catch (Exception ex) {
        	   Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&cError while checking update."));
           }
    }
    /**
     * Same check as the console variant, but the notice and any error go to the given player.
     */
    public void updateChecker(Player player){
       	   try {
                   HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=62849").openConnection();
                   int timeout = 1250;
                   con.setConnectTimeout(timeout);
                   con.setReadTimeout(timeout);
                   latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
                   if (latestversion.length() <= 7) { 
                           if(!this.version.equals(latestversion))
                           {
                        	    player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3[&aRX&fWorld&3] &aThere is a new version available.&f(" + latestversion + "&f)"));
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3[&aRX&fWorld&3] &aYou can download it at: https://www.spigotmc.org/resources/62849/"));
                           }
                    }

           } catch (Exception ex) {
        	   player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cError while checking update."));
           }
    }
    /**
     * One instance each of the world and op listeners, registered under this plugin.
     */
    public void loadEvent(){
    	Bukkit.getPluginManager().registerEvents(new WorldListener(),this);
    	Bukkit.getPluginManager().registerEvents(new OpListener(), this);
    }
    public static RXWorld get()
    {
    	return rxworld;
    }
    /**
     * Reads through the static handle, so calling it while the plugin is disabled throws
     * NullPointerException.
     */
    public static NMS getNMS()
    {
    	return rxworld.nms;
    }
}
