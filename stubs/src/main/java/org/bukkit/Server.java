// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Logger getLogger();

    CommandSender getConsoleSender();

    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);

    World getWorld(String name);

    List<World> getWorlds();

    World createWorld(WorldCreator creator);

    boolean unloadWorld(String name, boolean save);

    Collection<Player> getOnlinePlayers();
}
