// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// A world keeps what is set on it; the server makes it (see CraftServer.createWorld).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final WorldType type;
    private final Environment environment;
    private final ChunkGenerator generator;
    private final long seed;
    private final Location spawn = new Location(this, 0, 64, 0, 0, 0);
    private final Map<String, String> gameRules = new HashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean pvp = true, allowMonsters = true, allowAnimals = true, autoSave = true;
    private long time;

    public World(WorldCreator creator) {
        name = creator.name();
        type = creator.type();
        environment = creator.environment();
        generator = creator.generator();
        seed = creator.seed();
    }

    public String getName() { return name; }

    public WorldType getWorldType() { return type; }

    public Environment getEnvironment() { return environment; }

    public ChunkGenerator getGenerator() { return generator; }

    public long getSeed() { return seed; }

    public Location getSpawnLocation() { return spawn; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean getPVP() { return pvp; }

    public void setPVP(boolean pvp) { this.pvp = pvp; }

    public boolean getAllowMonsters() { return allowMonsters; }

    public boolean getAllowAnimals() { return allowAnimals; }

    public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) {
        this.allowMonsters = allowMonsters;
        this.allowAnimals = allowAnimals;
    }

    public void setTime(long time) { this.time = time; }

    public void setAutoSave(boolean autoSave) { this.autoSave = autoSave; }

    /**
     * A rule never set gives null here; Bukkit gives the rule's current value.
     */
    public String getGameRuleValue(String rule) { return gameRules.get(rule); }

    /**
     * Any name and value are stored and true returned; Bukkit returns false for a name that is no
     * game rule.
     */
    public boolean setGameRuleValue(String rule, String value) {
        gameRules.put(rule, value);
        return true;
    }

    public List<Player> getPlayers() {
        List<Player> here = new ArrayList<>();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (player.getWorld() == this) {
                here.add(player);
            }
        }
        return here;
    }
}
