// Stand-in for a Minecraft 1.13.2 (CraftBukkit) server, which can't be had here. It runs in its working
// directory, which holds the world folders, loads the plug-in named by the plugin.yml on its classpath,
// and reads console lines (see README): join, move, where, place, break, commands and stop.
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
    }

    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    };
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.console(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    public void start() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
        createWorld(new WorldCreator("world_nether").environment(World.Environment.NETHER));
        createWorld(new WorldCreator("world_the_end").environment(World.Environment.THE_END));
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
        }
        logger.info("Loading " + description.getName() + " v" + description.getVersion());
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.setEnabled(true);
        logger.info("Done; type stop to stop");
    }

    public void stop() {
        // Only the plug-in is disabled; worlds and players stay in this object, where CraftBukkit
        // saves its worlds and kicks its players on stop.
        plugin.setEnabled(false);
        logger.info("Stopping the server");
    }

    public void console(String line) throws Exception {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            dispatchCommand(console, line);
        } else if (words[0].equals("join")) {
            boolean op = words.length > 2 && words[2].equals("op");
            Player player = new Player(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length),
                    worlds.get("world").getSpawnLocation());
            players.add(player);
            logger.info(player.getName() + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("move")) {
            Player player = player(words[1]);
            player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), 0, 0));
        } else if (words[0].equals("where")) {
            Location at = player(words[1]).getLocation();
            System.out.println(words[1] + " is in " + at.getWorld().getName() + " at " + at.getBlockX() + " "
                    + at.getBlockY() + " " + at.getBlockZ());
        } else if (words[0].equals("place") || words[0].equals("break")) {
            Block block = new Block(player(words[1]).getLocation());
            BlockEvent event = words[0].equals("place") ? new BlockPlaceEvent(block) : new BlockBreakEvent(block);
            pluginManager.callEvent(event);
            System.out.println(words[1] + " " + words[0] + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatchCommand(player(words[0]), line.substring(words[0].length()).trim());
        } else {
            System.out.println("Unknown line; see the README for the console lines");
        }
    }

    private Player player(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("No player " + name + " is online");
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.substring(1).split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    // Gives the loaded world of that name, or loads its folder. As on a Minecraft server, an existing level.dat gives the
    // type and seed, the creator gives the environment, and the chunks are kept in region, DIM-1/region or DIM1/region.
    @Override
    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world == null) {
            logger.info("Preparing level \"" + creator.name() + "\"");
            File level = new File(creator.name(), "level.dat");
            try {
                if (level.exists()) {
                    // level.dat is read and written here as properties text of type and seed; a
                    // Minecraft server keeps it as compressed NBT.
                    Properties data = new Properties();
                    try (InputStream in = new FileInputStream(level)) {
                        data.load(in);
                    }
                    creator = new WorldCreator(creator.name()).environment(creator.environment()).generator(creator.generator())
                            .type(WorldType.valueOf(data.getProperty("type"))).seed(Long.parseLong(data.getProperty("seed")));
                } else {
                    level.getParentFile().mkdirs();
                    Files.write(level.toPath(), ("type=" + creator.type() + "\nseed=" + creator.seed() + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read or write " + level, e);
            }
            new File(creator.name(), creator.environment() == World.Environment.NETHER ? "DIM-1/region"
                    : creator.environment() == World.Environment.THE_END ? "DIM1/region" : "region").mkdirs();
            // No WorldInitEvent or WorldLoadEvent is called, as CraftBukkit does for each world it
            // loads.
            world = new World(creator);
            worlds.put(creator.name(), world);
        }
        return world;
    }

    // As on a Minecraft server, the main world and a world with players in it stay loaded.
    @Override
    public boolean unloadWorld(String name, boolean save) {
        World world = worlds.get(name);
        if (world == null || name.equals("world") || !world.getPlayers().isEmpty()) {
            return false;
        }
        // The save argument is ignored and nothing is written; CraftBukkit saves the world when it
        // is true.
        worlds.remove(name);
        return true;
    }

    @Override
    public World getWorld(String name) { return worlds.get(name); }

    @Override
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    /**
     * The live list is given, which callers could change; CraftBukkit gives an unmodifiable view.
     */
    @Override
    public List<Player> getOnlinePlayers() { return players; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public CommandSender getConsoleSender() { return console; }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }
}
