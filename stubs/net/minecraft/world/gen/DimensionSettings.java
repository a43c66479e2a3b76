// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.DimensionSettings: the structures,
// default block, default fluid and sea level of a dimension.
package net.minecraft.world.gen;

import net.minecraft.block.BlockState;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.gen.settings.DimensionStructuresSettings;

public class DimensionSettings {
    public static final RegistryKey<DimensionSettings> field_242734_c = new RegistryKey<>(new ResourceLocation("minecraft", "overworld"));

    private final DimensionStructuresSettings structures;
    private final BlockState defaultBlock;
    private final BlockState defaultFluid;
    private final int seaLevel;

    /**
     * Only four fields; the game's DimensionSettings also holds noise settings, bedrock roof and
     * floor positions and a mob-generation flag.
     */
    public DimensionSettings(DimensionStructuresSettings structures, BlockState defaultBlock, BlockState defaultFluid, int seaLevel) {
        this.structures = structures;
        this.defaultBlock = defaultBlock;
        this.defaultFluid = defaultFluid;
        this.seaLevel = seaLevel;
    }

    public DimensionStructuresSettings func_236108_a_() {
        return structures;
    }

    public BlockState func_236115_c_() {
        return defaultBlock;
    }

    public BlockState func_236116_d_() {
        return defaultFluid;
    }

    public int func_236119_g_() {
        return seaLevel;
    }
}
