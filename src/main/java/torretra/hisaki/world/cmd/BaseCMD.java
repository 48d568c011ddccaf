/*
 * Handles every /rxworld subcommand for a player by dispatching on the first argument: help text,
 * config reload, listing, creating, importing, deleting, teleporting, spawn handling, difficulty
 * and backups. World records live in the Worlds config, keyed by world name, and
 * Worlds.isValidWorld gates almost every action on a named world. User-facing text comes from the
 * Messages config, with errors sent through sendMessages and successes through sendPerfixMessages.
 * The actual world creation, import, deletion and backup work is passed to WorldManager, while
 * this class does argument checks, permission checks, config edits and player kicking.
 */
package torretra.hisaki.world.cmd;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import torretra.hisaki.world.config.Messages;
import torretra.hisaki.world.config.Worlds;
import torretra.hisaki.world.manager.ChatManager;
import torretra.hisaki.world.manager.WorldManager;

/**
 * Each handled branch returns true so Bukkit shows no usage line, and only a first argument
 * matching no branch reaches the final return false.
 */
public class BaseCMD implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command blocks are turned away here, because every later branch casts to
        // Player and uses the player's world, location or kick.
        if (!(sender instanceof Player)) {
            ChatManager.get().sendMessages(sender, "&cThis command can only be executed by a player");
            return true;
        }
        Player p = (Player) sender;
        // With no arguments the player gets a short description block instead of the help list, so
        // args[0] is only read after this guard.
        if (args.length == 0) {
            ChatManager.get().sendMessages(p, "&3------&8[&aRX&fWorld &7Description&8]&3------");
            ChatManager.get().sendMessages(p, "&bthanks for downloading the plugin");
            ChatManager.get().sendMessages(p, "&bthe plugin is very easy to use");
            ChatManager.get().sendMessages(p, "&balso to configure");
            ChatManager.get().sendMessages(p, "&3Usage: &a/rxworld help  &7to see the commands");
            ChatManager.get().sendMessages(p, "&3------&8[&aRX&fWorld &7Description&8]&3------");
            return true;
        }
        // The help list is static text and needs no permission, so any player can see every
        // subcommand even without the rights to run them.
        if (args[0].equalsIgnoreCase("help")) {
            ChatManager.get().sendMessages(p, "&a------------&f[&aRX&3World&f]&a------------");
            ChatManager.get().sendMessages(p, "&f/rxworld help");
            ChatManager.get().sendMessages(p, "&f/rxworld reload");
            ChatManager.get().sendMessages(p, "&f/rxworld list");
            ChatManager.get().sendMessages(p, "&f/rxworld import &8[name]");
            ChatManager.get().sendMessages(p, "&f/rxworld create &8[name] &3[-mode]");
            ChatManager.get().sendMessages(p, "&f/rxworld backup &8[save/load] &3[name]");
            ChatManager.get().sendMessages(p, "&f/rxworld difficulty &8[name] &3[difficulty]");
            ChatManager.get().sendMessages(p, "&f/rxworld delete &8[name]");
            ChatManager.get().sendMessages(p, "&f/rxworld tp &8[name]");
            ChatManager.get().sendMessages(p, "&f/rxworld setspawn");
            ChatManager.get().sendMessages(p, "&f/rxworld spawn");
            ChatManager.get().sendMessages(p, "&a------------&f[&aRX&3World&f]&a------------");
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            if (!p.hasPermission("rxworld.reload")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // The Messages config is reloaded before the success text is looked up, so the reply
            // already comes from the newly loaded messages.
            Worlds.getConfig().reload();
            Messages.getConfig().reload();
            ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.reload"));
            return true;
        }
        if (args[0].equalsIgnoreCase("tp")) {
            // Teleporting takes two permission checks: first rxworld.tp or rxworld.tp.* to use the
            // command at all, then rxworld.tp.<name> or the wildcard for the target. For example,
            // a player holding rxworld.tp and rxworld.tp.lobby can go to lobby but is refused for
            // arena.
            if (!p.hasPermission("rxworld.tp") && !p.hasPermission("rxworld.tp.*")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            if (args.length < 2) {
                ChatManager.get().sendMessages(p, "&aUsage: &7/rxworld tp &f[name]");
                return true;
            }
            if (Worlds.isValidWorld(args[1])) {
                if (!p.hasPermission("rxworld.tp." + args[1]) && !p.hasPermission("rxworld.tp.*")) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                    return true;
                }
                // The target comes from the stored spawn-world section of that world's record, not
                // from the world's own spawn point. Every coordinate is read through getInt, so
                // yaw and pitch saved as floats by setspawn come back truncated, for example a yaw
                // of 93.7 becomes 93.
                p.teleport(new Location(Bukkit.getWorld(Worlds.getConfig().getString(args[1] + ".spawn-world.world"))
                        , Worlds.getConfig().getInt(args[1] + ".spawn-world.x"), Worlds.getConfig().getInt(args[1] + ".spawn-world.y"), Worlds.getConfig().getInt(args[1] + ".spawn-world.z"), Worlds.getConfig().getInt(args[1] + ".spawn-world.yaw"), Worlds.getConfig().getInt(args[1] + ".spawn-world.pitch")));
                // The %name% placeholder is filled with the name exactly as typed, not with the
                // stored key's casing.
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.tp").replaceAll("%name%", args[1]));
                return true;
            } else {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                return true;
            }
        }
        if (args[0].equalsIgnoreCase("list")) {
            if (!p.hasPermission("rxworld.list")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            ChatManager.get().sendMessages(p, "&a------------&f[&aRX&3World&f]&a------------");
            // Only the top-level keys of the Worlds config are walked, and each is checked again
            // with isValidWorld, so a key that fails that test is left out of the listing.
            for (String name : Worlds.getConfig().getKeys(false)) {
                if (Worlds.isValidWorld(name)) {
                    ChatManager.get().sendMessages(p, "&8- &f" + name);
                }
            }
            ChatManager.get().sendMessages(p, "&a------------&f[&aRX&3World&f]&a------------");
            return true;
        }
        if (args[0].equalsIgnoreCase("create")) {
            if (!p.hasPermission("rxworld.create")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // Both the name and the mode flag are required, so a bare "/rxworld create myworld"
            // gets the usage line rather than a default world type.
            if (args.length < 3) {
                ChatManager.get().sendMessages(p, "&aUsages: &7/rxworld create &f[name] &3[-n] | [-f] | [-v] | [-nether] | [-end]");
                return true;
            }
            // The five flag branches share one shape. Each refuses a name that is already
            // registered, sends the success message, and only then calls the matching WorldManager
            // create method, so the player sees success before the creation call runs.
            if (args[2].equalsIgnoreCase("-n")) {
                if (Worlds.isValidWorld(args[1])) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                    return true;
                }
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.create"));
                WorldManager.get().createNormalWorld(args[1], p);
                return true;
            }
            if (args[2].equalsIgnoreCase("-f")) {
                if (Worlds.isValidWorld(args[1])) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                    return true;
                }
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.create"));
                WorldManager.get().createFlatWorld(args[1], p);
                return true;
            }
            if (args[2].equalsIgnoreCase("-v")) {
                if (Worlds.isValidWorld(args[1])) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                    return true;
                }
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.create"));
                WorldManager.get().createVoidWorld(args[1], p);
                return true;
            }
            if (args[2].equalsIgnoreCase("-nether")) {
                if (Worlds.isValidWorld(args[1])) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                    return true;
                }
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.create"));
                WorldManager.get().createNetherWorld(args[1], p);
                return true;
            }
            if (args[2].equalsIgnoreCase("-end")) {
                if (Worlds.isValidWorld(args[1])) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                    return true;
                }
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.create"));
                WorldManager.get().createEndWorld(args[1], p);
                return true;
            }
            // A flag that matches none of -n, -f, -v, -nether or -end falls through to this usage
            // line, so nothing is created.
            ChatManager.get().sendMessages(p, "&aUsages: &7/rxworld create &f[name] &3[-n] | [-f] | [-v] | [-nether] | [-end]");
            return true;
        }
        if (args[0].equalsIgnoreCase("delete")) {
            if (!p.hasPermission("rxworld.delete")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            if (args.length < 2) {
                ChatManager.get().sendMessages(p, "&aUsage: &7/rxworld delete &f[name]");
                return true;
            }
            if (Worlds.isValidWorld(args[1])) {
                // Players are removed before the world is unloaded. The sender is kicked with the
                // delete message if standing in that world, or just told otherwise. Every other
                // player still inside is then kicked with the delete-player message.
                if (p.getWorld().getName().equalsIgnoreCase(args[1])) {
                    p.kickPlayer(
                            ChatColor.translateAlternateColorCodes('&', Messages.getConfig().getString("success.delete")));
                } else {
                    ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.delete"));
                }
                // The sender is already kicked at this point if they were inside, so this loop
                // covers the remaining occupants.
                for (Player kick : Bukkit.getWorld(args[1]).getPlayers()) {
                    kick.kickPlayer(ChatColor.translateAlternateColorCodes('&', Messages.getConfig().getString("success.delete-player")));
                }
                // Setting the key to null drops the whole world record. Saving and then reloading
                // make isValidWorld treat the name as unregistered at once.
                Worlds.getConfig().set(args[1], null);
                Worlds.getConfig().save();
                Worlds.getConfig().reload();
                // Files are deleted only when the unload succeeds. The folder is then resolved as
                // a path relative to the server's working directory, named exactly as typed. If
                // the unload fails, the config record is already gone but the world folder stays
                // on disk.
                if (Bukkit.getServer().unloadWorld(args[1], true)) {
                    WorldManager.get().delete(new File(args[1]));
                }
                return true;
            } else {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                return true;
            }
        }
        if (args[0].equalsIgnoreCase("import")) {
            if (!p.hasPermission("rxworld.import")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            if (args.length < 2) {
                ChatManager.get().sendMessages(p, "&aUsage: &7/rxworld import &f[name]");
                return true;
            }
            // Import is refused for a name that already has a record. Everything else, including
            // any check that the folder exists, is left to WorldManager.importWorld, which also
            // gets the player for its replies.
            if (Worlds.isValidWorld(args[1])) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.register"));
                return true;
            }
            WorldManager.get().importWorld(args[1], p);
            return true;
        }
        if (args[0].equalsIgnoreCase("difficulty")) {
            if (!p.hasPermission("rxworld.difficulty")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // Fewer than three arguments gets the usage line, which names the difficulties but not
            // the numbers 0 to 3 that the branches below also accept.
            if (args.length < 3) {
                ChatManager.get().sendMessages(p, "&aUsages: &7/rxworld difficulty &f[name] &3[Peaceful] | [Easy] | [Normal] | [Hard]");
                return true;
            }
            // Each of the four difficulty branches accepts either the name or its digit, for
            // example "Easy" or "1". It writes the enum name into the world record and saves. It
            // then reads that value back and passes it through Difficulty.valueOf, so the stored
            // text must stay a valid Difficulty constant.
            if (args[2].equalsIgnoreCase("Peaceful") || args[2].equalsIgnoreCase("0")) {
                World world = Bukkit.getServer().getWorld(args[1]);
                if (Worlds.isValidWorld(args[1])) {
                    Worlds.getConfig().set(args[1] + ".difficulty", "PEACEFUL");
                    Worlds.getConfig().save();
                    world.setDifficulty(Difficulty.valueOf(Worlds.getConfig().getString(args[1] + ".difficulty")));
                    // The reply uses a fixed display word such as "Peaceful" rather than the
                    // argument, so typing "0" still reports "Peaceful".
                    ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.difficulty")
                            .replaceAll("%difficulty%", "Peaceful"));
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }
            // The same flow as the peaceful branch, storing EASY.
            if (args[2].equalsIgnoreCase("Easy") || args[2].equalsIgnoreCase("1")) {
                World world = Bukkit.getServer().getWorld(args[1]);
                if (Worlds.isValidWorld(args[1])) {
                    Worlds.getConfig().set(args[1] + ".difficulty", "EASY");
                    Worlds.getConfig().save();
                    world.setDifficulty(Difficulty.valueOf(Worlds.getConfig().getString(args[1] + ".difficulty")));
                    ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.difficulty")
                            .replaceAll("%difficulty%", "Easy"));
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }
            // The same flow as the peaceful branch, storing NORMAL.
            if (args[2].equalsIgnoreCase("Normal") || args[2].equalsIgnoreCase("2")) {
                World world = Bukkit.getServer().getWorld(args[1]);
                if (Worlds.isValidWorld(args[1])) {
                    Worlds.getConfig().set(args[1] + ".difficulty", "NORMAL");
                    Worlds.getConfig().save();
                    world.setDifficulty(Difficulty.valueOf(Worlds.getConfig().getString(args[1] + ".difficulty")));
                    ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.difficulty")
                            .replaceAll("%difficulty%", "Normal"));
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }
            // The same flow as the peaceful branch, storing HARD. A third argument matching none
            // of the four leaves this block without returning, and the command ends at the final
            // return false.
            if (args[2].equalsIgnoreCase("Hard") || args[2].equalsIgnoreCase("3")) {
                World world = Bukkit.getServer().getWorld(args[1]);
                if (Worlds.isValidWorld(args[1])) {
                    Worlds.getConfig().set(args[1] + ".difficulty", "HARD");
                    Worlds.getConfig().save();
                    world.setDifficulty(Difficulty.valueOf(Worlds.getConfig().getString(args[1] + ".difficulty")));
                    ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.difficulty")
                            .replaceAll("%difficulty%", "Hard"));
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }
        }
        if (args[0].equalsIgnoreCase("setspawn")) {
            if (!p.hasPermission("rxworld.setspawn")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // Setspawn always applies to the world the player is standing in, which must be
            // registered. There is no name argument.
            if (Worlds.isValidWorld(p.getWorld().getName())) {
                // X, y and z are stored as block coordinates, which drops the fraction, while
                // pitch and yaw are stored as the player's exact floats.
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.x", p.getLocation().getBlockX());
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.y", p.getLocation().getBlockY());
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.z", p.getLocation().getBlockZ());
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.pitch", p.getLocation().getPitch());
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.yaw", p.getLocation().getYaw());
                // The stored world name equals the record key here, because both come from the
                // player's current world. The tp and spawn branches still read this field to
                // resolve the target world.
                Worlds.getConfig().set(p.getWorld().getName() + ".spawn-world.world", p.getLocation().getWorld().getName());
                Worlds.getConfig().save();
                // Saving and then reloading make the new spawn visible to the next tp or spawn
                // command through the same config object.
                Worlds.getConfig().reload();
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.setspawn"));
                return true;
            } else {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                return true;
            }
        }
        if (args[0].equalsIgnoreCase("spawn")) {
            if (!p.hasPermission("rxworld.spawn")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // Spawn reads the spawn-world section keyed by the player's current world, so a player
            // inside an unregistered world gets the no-register error even if other worlds have
            // spawns.
            if (Worlds.isValidWorld(p.getWorld().getName())) {
                p.teleport(new Location(Bukkit.getWorld(Worlds.getConfig().getString(p.getWorld().getName() + ".spawn-world.world")), Worlds.getConfig().getInt(p.getWorld().getName() + ".spawn-world.x"), Worlds.getConfig().getInt(p.getWorld().getName() + ".spawn-world.y"), Worlds.getConfig().getInt(p.getWorld().getName() + ".spawn-world.z"), Worlds.getConfig().getInt(p.getWorld().getName() + ".spawn-world.yaw"), Worlds.getConfig().getInt(p.getWorld().getName() + ".spawn-world.pitch")));
                ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.spawn"));
                return true;
            } else {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                return true;
            }
        }
        if (args[0].equalsIgnoreCase("backup")) {
            if (!p.hasPermission("rxworld.backup")) {
                ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                return true;
            }
            // Backup needs both an action and a name, so args[1] is the action and args[2] the
            // world, the reverse of most other subcommands.
            if (args.length < 3) {
                ChatManager.get().sendMessages(p, "&aUsages: &7/rxworld backup save &f[name]");
                ChatManager.get().sendMessages(p, "&aUsages: &7/rxworld backup load &f[name]");
                return true;
            }
            if (args[1].equalsIgnoreCase("save")) {
                // Saving needs rxworld.backup.save on top of rxworld.backup, so the general
                // permission alone only shows usage lines.
                if (!p.hasPermission("rxworld.backup.save")) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                    return true;
                }
                if (Worlds.isValidWorld(args[2])) {
                    try {
                        // The success message is sent only if saveBackupWorld returns without an
                        // IOException. On failure, the exception text is shown to the player and
                        // the stack trace goes to the server log.
                        WorldManager.get().saveBackupWorld(args[2]);
                        ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.backup-save"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        ChatManager.get().sendMessages(p, "&cThe backup could not be saved: " + e.getMessage());
                    }
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }
            if (args[1].equalsIgnoreCase("load")) {
                if (!p.hasPermission("rxworld.backup.load")) {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-permission"));
                    return true;
                }
                if (Worlds.isValidWorld(args[2])) {
                    // Loading a backup empties the world first, in the same order as delete: the
                    // sender is kicked if inside, then every remaining occupant is kicked with the
                    // backup-player message.
                    if (p.getWorld().getName().equalsIgnoreCase(args[2])) {
                        p.kickPlayer(
                                ChatColor.translateAlternateColorCodes('&', Messages.getConfig().getString("success.backup-load")));
                    } else {
                        ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.backup-load"));
                    }
                    for (Player kick : Bukkit.getWorld(args[2]).getPlayers()) {
                        kick.kickPlayer(ChatColor.translateAlternateColorCodes('&', Messages.getConfig().getString("success.backup-player")));
                    }
                    // LoadBackupWorld reports failure through its boolean result. By then the
                    // occupants have already been kicked, so the sender only gets the failure text
                    // if they were not among them.
                    if (!WorldManager.get().LoadBackupWorld(args[2])) {
                        ChatManager.get().sendMessages(p, "&cThe backup could not be loaded, and the world is unchanged.");
                    }
                    return true;
                } else {
                    ChatManager.get().sendMessages(p, Messages.getConfig().getString("error.no-register"));
                    return true;
                }
            }

        }
        // Reached for an unknown first argument, for a backup action other than save or load, and
        // for a difficulty word that matched no branch. Returning false makes Bukkit show the
        // command's registered usage.
        return false;
    }
}
