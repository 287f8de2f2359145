// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTabs: the keys of the vanilla creative tabs.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, this stub holds only the tab keys, with none of the tab building or content
 * rebuilding (such as tryRebuildTabContents).
 */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("building_blocks"); // BUILDING_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256725_ = key("colored_blocks"); // COLORED_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256776_ = key("natural_blocks"); // NATURAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks"); // FUNCTIONAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_257028_ = key("redstone_blocks"); // REDSTONE_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities"); // TOOLS_AND_UTILITIES
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat"); // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("food_and_drinks"); // FOOD_AND_DRINKS
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients"); // INGREDIENTS
    public static final ResourceKey<CreativeModeTab> f_256917_ = key("spawn_eggs"); // SPAWN_EGGS
    public static final ResourceKey<CreativeModeTab> f_256837_ = key("op_blocks"); // OP_BLOCKS
    // stand-in host: the vanilla tabs whose contents the host builds, in creative inventory order
    public static final List<ResourceKey<CreativeModeTab>> ALL = List.of(f_256788_, f_256725_, f_256776_, f_256791_,
            f_257028_, f_256869_, f_256797_, f_256839_, f_256968_, f_256917_, f_256837_);

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab")),
                new ResourceLocation("minecraft", name));
    }
}
