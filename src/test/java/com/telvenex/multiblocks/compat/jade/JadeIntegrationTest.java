/*
 * Places a filter lattice and a plain lattice item duct, then sets and clears the lattice's filter
 * by right-clicking it with a held stack. After each step it compares the lines Jade's tooltip
 * shows for the block.
 */
package com.telvenex.multiblocks.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvenex.multiblocks.SkyMultiblocks;

import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import launcher.Integrations;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import snownee.jade.impl.JadeHost;

/** Job 19: the Jade tooltip of a filter lattice shows its filter; plain ducts get no line. */
class JadeIntegrationTest {
    @Test
    void filterLatticeTooltipShowsItsFilter() {
        Host host = new Host(Path.of("example-pack"));
        JadeHost jade = Integrations.jade;
        BlockPos lattice = new BlockPos(3, 64, 3);
        BlockPos duct = new BlockPos(5, 64, 3);
        host.level.m_7731_(lattice, SkyMultiblocks.FILTER_LATTICE.get().m_49966_(), 3);
        host.level.m_7731_(duct, SkyMultiblocks.LATTICE_ITEM_DUCT.get().m_49966_(), 3);
        // A new lattice shows its name and that it has no filter.
        assertEquals(List.of("Filter Lattice", "No filter set"), jade.tooltip(host.level, lattice));

        ItemStack held = new ItemStack(Items.f_42594_, 5);
        use(host, lattice, held);
        // Using a stack of five stores a filter of one item, shown with the stack's display name.
        assertEquals(List.of("Filter Lattice", "[item 1 minecraft:cobblestone] Filter: " + held.m_41786_().getString()),
                jade.tooltip(host.level, lattice));
        use(host, duct, held);
        // The duct gets the same click but its tooltip has only its name.
        assertEquals(List.of("Lattice Item Duct"), jade.tooltip(host.level, duct));

        // Clicking with the empty stack clears the filter again.
        use(host, lattice, ItemStack.f_41583_);
        assertEquals(List.of("Filter Lattice", "No filter set"), jade.tooltip(host.level, lattice));
    }

    /**
     * Puts the stack in the main hand and right-clicks the top face of pos.
     */
    private static void use(Host host, BlockPos pos, ItemStack held) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, held);
        host.rightClick(pos, Direction.UP, InteractionHand.MAIN_HAND, false);
    }
}
