/*
 * Sends chat text with & color codes turned into colors, either to a given sender or to the server
 * console. It can add a prefix taken from the Messages config, and one shared instance is built
 * lazily by get.
 */
package torretra.hisaki.world.manager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import torretra.hisaki.world.config.Messages;

public class ChatManager {
	
	private static ChatManager cm;
	
	/**
	 * Read once when get first builds the instance, so later changes to the Messages value are not
	 * seen.
	 */
	public String perfix = ChatColor.translateAlternateColorCodes('&', Messages.getConfig().getString("perfix"));
	
	public static ChatManager get() {
		if(cm == null) {
			cm = new ChatManager();
		}
		return cm;
	}
	
	public void sendMessages(CommandSender sender, String messages) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages));
	}
	
	public void sendPerfixMessages(CommandSender sender, String messages) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', perfix+messages));
	}
	
	public void sendConsole(String messages) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages));
	}

}
