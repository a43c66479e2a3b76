// Stand-in for the host (Minecraft 1.16.5 with Forge 36) doing its part with the shanhe mod, and no
// more: loads the mod, fires registration, makes a world of the shanhe:shchunkgen type and
// generates chunks, then a flat world through the shanhe:modchunkgen codec. The working directory
// is the game directory. Arguments: seed, then chunks as x,z.
package host;

import com.dalvavio.shanhe.DalvaVio;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.registry.Registry;
import net.minecraft.util.registry.WorldGenRegistries;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.gen.feature.structure.StructureManager;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

public class HostExample {
    public static void main(String[] args) throws Exception {
        long seed = Long.parseLong(args[0]);
        FMLJavaModLoadingContext.load(DalvaVio.class).getModEventBus().post();
        System.out.println("world types: " + ForgeRegistries.WORLD_TYPES.getKeys());
        System.out.println("items: " + ForgeRegistries.ITEMS.getKeys());
        System.out.println("chunk generator codecs: " + Registry.field_239690_aB_.keySet());
        System.out.println("biome source codecs: " + Registry.field_239689_aA_.keySet());

        ChunkGenerator world = ForgeRegistries.WORLD_TYPES.getValue(new ResourceLocation("shanhe", "shchunkgen"))
                .createChunkGenerator(WorldGenRegistries.field_243657_i, WorldGenRegistries.field_243658_j, seed);
        for (int n = 1; n < args.length; n++) {
            String[] xz = args[n].split(",");
            ChunkPos pos = new ChunkPos(Integer.parseInt(xz[0]), Integer.parseInt(xz[1]));
            ChunkPrimer chunk = generate(world, pos);
            int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE, water = 0;
            Set<Biome> biomes = new LinkedHashSet<>();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int top = chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG).getHeight(x, z);
                    low = Math.min(low, top);
                    high = Math.max(high, top);
                    if (chunk.func_217303_b(Heightmap.Type.WORLD_SURFACE_WG).getHeight(x, z) > top) water++;
                    biomes.add(world.getBiomeProvider().func_225526_b_((pos.field_77276_a * 16 + x) >> 2, 0, (pos.field_77275_b * 16 + z) >> 2));
                }
            }
            System.out.println("chunk " + args[n] + ": terrain tops " + low + ".." + high + ", " + water + " columns of water, biomes " + biomes);
        }

        BlockState stone = Blocks.field_150348_b.func_176223_P();
        Map<String, Object> flat = new HashMap<>();
        flat.put("biome", WorldGenRegistries.field_243657_i.func_243576_d(Biomes.field_76772_c));
        flat.put("layers", Arrays.asList(stone, stone, Blocks.field_150355_j.func_176223_P(), null));
        ChunkGenerator flatWorld = Registry.field_239690_aB_.func_82594_a(new ResourceLocation("shanhe", "modchunkgen"))
                .decode(Collections.singletonMap("settings", flat));
        ChunkPrimer chunk = generate(flatWorld, new ChunkPos(0, 0));
        StringBuilder sandstone = new StringBuilder();
        for (int x = 0; x < 16; x += 5) {
            for (int y = 0; y < 256; y++) {
                if (chunk.getBlockState(new BlockPos(x, y, x)).getBlock() == Blocks.field_150322_A) sandstone.append(" (" + x + "," + x + ")=" + y);
            }
        }
        System.out.println("flat chunk 0,0: sandstone at y" + sandstone + ", spawn height " + flatWorld.func_205470_d()
                + ", MOTION_BLOCKING height " + flatWorld.func_222529_a(0, 0, Heightmap.Type.MOTION_BLOCKING));
    }

    /**
     * Runs only the noise fill and then the surface step, in the game's order; the game's chunk
     * pipeline also runs structure, carver, feature and lighting steps around them.
     */
    private static ChunkPrimer generate(ChunkGenerator generator, ChunkPos pos) {
        ChunkPrimer chunk = new ChunkPrimer(pos);
        // The world argument is null here, where the game passes the chunk's WorldGenRegion.
        generator.func_230352_b_(null, new StructureManager(), chunk);
        generator.func_225551_a_(new WorldGenRegion(), chunk);
        return chunk;
    }
}
