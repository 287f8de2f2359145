// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and the stand-in
// host use, registered in BuiltInRegistries.f_256975_ (BLOCK) when this class initialises.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_())); // AIR
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F))); // STONE
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F))); // COBBLESTONE
    public static final Block f_50222_ = register("stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F))); // STONE_BRICKS
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F))); // DIRT
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F))); // OAK_PLANKS
    /**
     * A plain Block here, while Minecraft's glass is a GlassBlock.
     */
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60955_())); // GLASS
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F))); // IRON_BLOCK
    /**
     * A plain Block here, while Minecraft's empty cauldron is a CauldronBlock with its own
     * interactions.
     */
    public static final Block f_50256_ = register("cauldron", new Block(Properties.m_284310_().m_60913_(2.0F, 2.0F).m_60955_())); // CAULDRON (empty)
    public static final Block f_152476_ = register("water_cauldron", new LayeredCauldronBlock(Properties.m_60926_(f_50256_))); // WATER_CAULDRON
    public static final Block f_50683_ = register("campfire", new CampfireBlock(Properties.m_284310_().m_60913_(2.0F, 2.0F).m_60955_())); // CAMPFIRE
    public static final Block f_50332_ = register("hopper", new HopperBlock(Properties.m_284310_().m_60913_(3.0F, 4.8F).m_60955_())); // HOPPER

    private static Block register(String path, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", path), block);
    }
}
