// Stand-in for Minecraft 1.16.5's net.minecraft.world.biome.Biome: a named biome.
package net.minecraft.world.biome;

public class Biome {
    private final String name;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
