package com.telvenex.multiblocks;

import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Test helper: the smallest valid cementation steelworks, 3 x 3 x 3 from o. Bottom edges: input port west,
 * carbon port east, output port north, thermal core south; middle: casing walls around one controller;
 * roof: casing with the exhaust support in the middle; stone-brick corner columns.
 */
final class SteelworksShell {
    /** 2 iron + 1 charcoal + 1 coal, 20 ticks at 300 C, gives 1 iron block and 1 flint. */
    static final String RECIPE = "{\"type\":\"sky_multiblocks:cementation\",\"billet\":{\"ingredient\":{\"item\":\"minecraft:iron_ingot\"},"
            + "\"count\":2},\"carburizer\":{\"ingredient\":{\"item\":\"minecraft:charcoal\"}},\"fuel\":{\"ingredient\":"
            + "{\"item\":\"minecraft:coal\"}},\"ticks\":20,\"target_temperature\":300,\"steel\":{\"item\":\"minecraft:iron_block\"},"
            + "\"byproduct\":{\"item\":\"minecraft:flint\"}}";

    private SteelworksShell() {}

    /** Writes a data pack: pairs of a path under data/ and its JSON. */
    static Path pack(Path dir, String... pathsAndJson) throws IOException {
        for (int i = 0; i < pathsAndJson.length; i += 2) {
            Path file = dir.resolve("data").resolve(pathsAndJson[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, pathsAndJson[i + 1]);
        }
        return dir;
    }

    static void build(Host host, BlockPos o) {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                for (int z = 0; z < 3; z++) {
                    host.level.m_7731_(o.m_7918_(x, y, z), part(x, y, z), 3);
                }
            }
        }
    }

    private static BlockState part(int x, int y, int z) {
        boolean center = x == 1 && z == 1;
        if (x != 1 && z != 1) return Blocks.f_50222_.m_49966_();
        if (y == 2) return (center ? SkyMultiblocks.STEELWORKS_SUPPORT : SkyMultiblocks.STEELWORKS_CASING).get().m_49966_();
        if (y == 1) return (center ? SkyMultiblocks.STEELWORKS_CONTROLLER : SkyMultiblocks.STEELWORKS_CASING).get().m_49966_();
        if (center) return SkyMultiblocks.STEELWORKS_CASING.get().m_49966_();
        if (x == 0) return port(Direction.WEST, SteelworksPortBlock.Mode.INPUT);
        if (x == 2) return port(Direction.EAST, SteelworksPortBlock.Mode.CARBON);
        return z == 0 ? port(Direction.NORTH, SteelworksPortBlock.Mode.OUTPUT) : core(Direction.SOUTH);
    }

    static BlockState port(Direction facing, SteelworksPortBlock.Mode mode) {
        return SkyMultiblocks.STEELWORKS_PORT.get().m_49966_().m_61124_(SteelworksPortBlock.FACING, facing)
                .m_61124_(SteelworksPortBlock.MODE, mode);
    }

    static BlockState core(Direction facing) {
        return SkyMultiblocks.STEELWORKS_THERMAL_CORE.get().m_49966_().m_61124_(SteelworksActiveBlock.FACING, facing);
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    /** A right-click on the top face of pos with what the player holds in hand, as the game drives it. */
    static InteractionResult use(Host host, BlockPos pos, InteractionHand hand, boolean sneak) {
        return host.rightClick(pos, Direction.UP, hand, sneak);
    }

    static InteractionResult wrench(Host host, BlockPos pos) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        return use(host, pos, InteractionHand.MAIN_HAND, false);
    }

    /** The port's automation view (what a hopper or pipe sees). */
    static IItemHandler handler(Host host, BlockPos port) {
        return host.level.m_7702_(port).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    static void tick(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) host.server.tickServer();
    }

    /** The text lines the open screen draws. */
    static String screenText() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, 0, 0, 0);
        return String.join("\n", graphics.drawn.stream().filter(line -> line.startsWith("text")).toList());
    }

    static String lastChat(Host host) {
        return host.player.chat.isEmpty() ? "" : host.player.chat.get(host.player.chat.size() - 1);
    }
}
