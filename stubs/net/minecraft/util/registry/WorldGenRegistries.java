// Stand-in for Minecraft 1.16.5's net.minecraft.util.registry.WorldGenRegistries: the built-in
// biomes that the shanhe mod names and the overworld's dimension settings.
package net.minecraft.util.registry;

import net.minecraft.block.Blocks;
import net.minecraft.util.RegistryKey;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.gen.DimensionSettings;
import net.minecraft.world.gen.settings.DimensionStructuresSettings;

public class WorldGenRegistries {
    public static final Registry<Biome> field_243657_i = new Registry<>();
    public static final Registry<DimensionSettings> field_243658_j = new Registry<>();

    static {
        // Only four biomes are registered, so other vanilla biome keys throw from func_243576_d,
        // unlike in the game.
        for (RegistryKey<Biome> key : new RegistryKey[]{Biomes.field_76772_c, Biomes.field_76769_d, Biomes.field_76767_f, Biomes.field_76774_n}) {
            Registry.func_218322_a(field_243657_i, key.func_240901_a_(), new Biome(key.toString()));
        }
        Registry.func_218322_a(field_243658_j, DimensionSettings.field_242734_c.func_240901_a_(), new DimensionSettings(
                new DimensionStructuresSettings(), Blocks.field_150348_b.func_176223_P(), Blocks.field_150355_j.func_176223_P(), 63));
    }
}
