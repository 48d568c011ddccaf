// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;
    private World.Environment environment = World.Environment.NORMAL;
    private long seed = new Random().nextLong();
    private ChunkGenerator generator;

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }

    public WorldType type() { return type; }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public World.Environment environment() { return environment; }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public long seed() { return seed; }

    public WorldCreator seed(long seed) {
        this.seed = seed;
        return this;
    }

    public WorldCreator copy(World world) {
        return type(world.getWorldType()).environment(world.getEnvironment()).generator(world.getGenerator()).seed(world.getSeed());
    }

    public ChunkGenerator generator() { return generator; }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
