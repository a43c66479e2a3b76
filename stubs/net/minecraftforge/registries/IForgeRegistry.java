// Stand-in for Forge 36's net.minecraftforge.registries.IForgeRegistry: maps names to values.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation name, V value);

    V getValue(ResourceLocation name);

    Set<ResourceLocation> getKeys();
}
