// Stand-in for Minecraft 1.16.5's net.minecraft.util.RegistryKey: the key of a registry entry.
package net.minecraft.util;

public class RegistryKey<T> {
    private final ResourceLocation location;

    public RegistryKey(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation func_240901_a_() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
