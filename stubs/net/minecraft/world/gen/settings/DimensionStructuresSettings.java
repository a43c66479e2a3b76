// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.settings.DimensionStructuresSettings:
// the shanhe mod only passes it on.
package net.minecraft.world.gen.settings;

public class DimensionStructuresSettings {
}
