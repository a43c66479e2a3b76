// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.feature.structure.StructureManager:
// the shanhe mod only takes it as a parameter.
package net.minecraft.world.gen.feature.structure;

public class StructureManager {
}
