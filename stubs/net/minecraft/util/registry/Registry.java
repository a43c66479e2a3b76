// Stand-in for Minecraft 1.16.5's net.minecraft.util.registry.Registry: maps names to values,
// with only the registries and members that the shanhe mod and the example call.
package net.minecraft.util.registry;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.provider.BiomeProvider;
import net.minecraft.world.gen.ChunkGenerator;

public class Registry<T> {
    public static final Registry<Codec<? extends BiomeProvider>> field_239689_aA_ = new Registry<>();
    public static final Registry<Codec<? extends ChunkGenerator>> field_239690_aB_ = new Registry<>();

    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /**
     * Stores the entry under its name alone; the game's register also gives each entry an integer
     * id.
     */
    public static <V, T extends V> T func_218322_a(Registry<V> registry, ResourceLocation name, T value) {
        registry.entries.put(name, value);
        return value;
    }

    public T func_82594_a(ResourceLocation name) {
        return entries.get(name);
    }

    public T func_243576_d(RegistryKey<T> key) {
        T value = entries.get(key.func_240901_a_());
        if (value == null) throw new IllegalStateException("Missing key in registry: " + key);
        return value;
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(entries.keySet());
    }
}
