// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }

    /**
     * Replaces any server; Bukkit throws instead.
     */
    public static void setServer(Server running) { server = running; }

    public static Logger getLogger() { return server.getLogger(); }

    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static World getWorld(String name) { return server.getWorld(name); }
}
