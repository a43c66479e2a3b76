/*
 * Creates a deferred Forge world type register under the "shanhe" namespace and adds one entry,
 * "shchunkgen". Its factory makes an SHChunkGenerator over an SHBiomeProvider for the world seed.
 */
package com.dalvavio.shanhe;

import java.io.FileOutputStream;
import java.io.OutputStream;

import net.minecraft.util.registry.Registry;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.DimensionSettings;
import net.minecraftforge.common.world.ForgeWorldType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class SHWorldType {
    public static final DeferredRegister<ForgeWorldType> FWTS = DeferredRegister.create(ForgeRegistries.WORLD_TYPES,"shanhe");

    /**
     * An inner, non-static class, so it is created through an SHWorldType instance. Its
     * constructor only creates an empty thisisatest.test file in the mod folder and prints any
     * error.
     */
    public class TestChunkFactory implements ForgeWorldType.IBasicChunkGeneratorFactory {

        public TestChunkFactory(){
            try{
                OutputStream s = new FileOutputStream(DalvaVio.mod_dir+"\\thisisatest.test");
                s.close();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        @Override
        public ChunkGenerator createChunkGenerator(Registry<Biome> biomeRegistry, Registry<DimensionSettings> dimensionSettingsRegistry, long seed){
            // The dimension settings lookup runs each time the supplier is called, not when the
            // generator is built.
            return new SHChunkGenerator(new SHBiomeProvider(seed,false,false,biomeRegistry),seed,
                    () -> dimensionSettingsRegistry.func_243576_d(DimensionSettings.field_242734_c));
        }
    }

    public static final RegistryObject<ForgeWorldType> FWT = FWTS.register("shchunkgen",() -> new ForgeWorldType((new SHWorldType()).new TestChunkFactory()));

}
