/*
 * Mod entry point for the mod id "shanhe". The constructor creates the working folder "shanhe"
 * under the current directory and keeps its absolute path in mod_dir. It then attaches the
 * world-type and item deferred registers to the mod event bus and enters three codecs into two
 * registries.
 */
package com.dalvavio.shanhe;

import java.io.File;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.Registry;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("shanhe")
public class DalvaVio {
    /**
     * The folder "shanhe" under the directory the game runs in, where the areas and marker files
     * are kept.
     */
    public static String mod_dir;

    /**
     * Entries exist only after ITEMS.register(bus) in the constructor. OBCD::new is called by the
     * register at that point, not when this field is created.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS,"shanhe");
    public static final RegistryObject<Item> OBCD_ITEM = ITEMS.register("obcd", OBCD::new);

    public DalvaVio(){
        File dir = new File("shanhe");
        // A false result from mkdirs, for example when the folder already exists, is ignored. The
        // relative path depends on the process's working directory.
        dir.mkdirs();
        mod_dir = dir.getAbsolutePath();

        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        SHWorldType.FWTS.register(bus);
        ITEMS.register(bus);

        // Both generator codecs go into Registry.field_239690_aB_. The biome-provider codec reuses
        // the name "shchunkgen", which does not clash because it goes into a different registry,
        // field_239689_aA_.
        Registry.func_218322_a(Registry.field_239690_aB_, new ResourceLocation("shanhe", "shchunkgen"), SHChunkGenerator.CODEC);
        Registry.func_218322_a(Registry.field_239690_aB_, new ResourceLocation("shanhe", "modchunkgen"), ModChunkGenerator.CODEC);
        Registry.func_218322_a(Registry.field_239689_aA_, new ResourceLocation("shanhe", "shchunkgen"), SHBiomeProvider.CODEC);
    }
}
