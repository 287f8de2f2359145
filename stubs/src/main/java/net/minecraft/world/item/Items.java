// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Items: the vanilla items the mod and its data need, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Blocks that have no item form of their own.
    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire",
            "water_cauldron", "lava_cauldron", "powder_snow_cauldron");

    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42594_ = register("cobblestone", new BlockItem(Blocks.f_50652_, new Item.Properties())); // COBBLESTONE
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1))); // WATER_BUCKET

    static {
        // Every other vanilla block (registered by Blocks, set up above) gets its BlockItem under the block's id.
        for (ResourceLocation id : new ArrayList<>(BuiltInRegistries.f_256975_.m_6566_()))
            if (id.m_135827_().equals("minecraft") && !NO_ITEM.contains(id.m_135815_()) && !BuiltInRegistries.f_257033_.m_7804_(id))
                register(id.m_135815_(), new BlockItem(BuiltInRegistries.f_256975_.m_7745_(id), new Item.Properties()));
        // Plain vanilla materials that data packs commonly name in recipes.
        for (String id : new String[] {"iron_ingot", "iron_nugget", "gold_nugget", "raw_iron", "raw_copper", "coal",
                "charcoal", "flint", "clay_ball", "redstone", "bone_meal", "stick"})
            register(id, new Item(new Item.Properties()));
    }

    private Items() {
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
    }
}
