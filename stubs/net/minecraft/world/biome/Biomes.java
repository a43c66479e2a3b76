// Stand-in for Minecraft 1.16.5's net.minecraft.world.biome.Biomes: the keys of the biomes that
// the shanhe mod names.
package net.minecraft.world.biome;

import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;

public class Biomes {
    public static final RegistryKey<Biome> field_76772_c = new RegistryKey<>(new ResourceLocation("minecraft", "plains"));
    public static final RegistryKey<Biome> field_76769_d = new RegistryKey<>(new ResourceLocation("minecraft", "desert"));
    public static final RegistryKey<Biome> field_76767_f = new RegistryKey<>(new ResourceLocation("minecraft", "forest"));
    public static final RegistryKey<Biome> field_76774_n = new RegistryKey<>(new ResourceLocation("minecraft", "snowy_tundra"));
}
