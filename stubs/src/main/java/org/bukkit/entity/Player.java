// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// What a player is sent is printed with their name; a kick prints the reason and takes them off the server.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Collection<String> permissions;
    private Location location;

    public Player(String name, boolean op, Collection<String> permissions, Location location) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
        this.location = location;
    }

    public String getName() { return name; }

    public boolean isOp() { return op; }

    /**
     * Ops pass every check here; in Bukkit an op lacks permissions whose default is false.
     */
    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
    }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public void kickPlayer(String reason) {
        System.out.println(name + " was kicked: " + ChatColor.stripColor(reason));
        Bukkit.getServer().getOnlinePlayers().remove(this);
    }
}
