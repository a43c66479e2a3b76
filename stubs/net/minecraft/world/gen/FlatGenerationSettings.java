// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.FlatGenerationSettings: a biome and a
// stack of layers, one state a y from the bottom (null for air). Its codec reads the fields
// "biome" (a Biome) and "layers" (a List of BlockState).
package net.minecraft.world.gen;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.settings.DimensionStructuresSettings;

public class FlatGenerationSettings {
    public static final Codec<FlatGenerationSettings> field_236932_a_ = new Codec<FlatGenerationSettings>() {
        @SuppressWarnings("unchecked")
        public FlatGenerationSettings decode(Object input) {
            Map<String, Object> fields = (Map<String, Object>) input;
            List<BlockState> layers = (List<BlockState>) fields.get("layers");
            // Decoding always builds a fresh empty structures setting and encoding writes none,
            // unlike Minecraft's codec, which reads and writes a "structures" field.
            return new FlatGenerationSettings((Biome) fields.get("biome"), new DimensionStructuresSettings(), layers.toArray(new BlockState[0]));
        }

        public Object encode(FlatGenerationSettings settings) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("biome", settings.biome);
            fields.put("layers", Arrays.asList(settings.layers));
            return fields;
        }
    };

    private final Biome biome;
    private final DimensionStructuresSettings structures;
    private final BlockState[] layers;

    public FlatGenerationSettings(Biome biome, DimensionStructuresSettings structures, BlockState[] layers) {
        this.biome = biome;
        this.structures = structures;
        this.layers = layers;
    }

    public Biome func_236942_c_() {
        return biome;
    }

    public Biome func_82648_a() {
        return biome;
    }

    public DimensionStructuresSettings func_236943_d_() {
        return structures;
    }

    public BlockState[] func_202233_q() {
        return layers;
    }
}
