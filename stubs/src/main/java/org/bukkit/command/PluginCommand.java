// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) { super(name, usage); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    // An executor that returns false shows the command's usage.
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission check, unlike Bukkit.
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return true;
    }
}
