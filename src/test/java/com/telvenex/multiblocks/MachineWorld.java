package com.telvenex.multiblocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Steps shared by the machine tests (quarryite, lithic basin, ducts, persistence), done as a player or the world does them. */
final class MachineWorld {
    private MachineWorld() {
    }

    /** A pack with the example pack's multiblock definitions plus the given files (path, JSON with ' for "). */
    static Host host(Path dir, String... files) throws IOException {
        Path examples = Path.of("example-pack");
        try (Stream<Path> walk = Files.walk(examples.resolve("data"))) {
            for (Path from : walk.filter(p -> p.getParent().endsWith("multiblocks") && Files.isRegularFile(p)).toList()) {
                write(dir.resolve(examples.relativize(from).toString()), Files.readString(from));
            }
        }
        for (int i = 0; i < files.length; i += 2) {
            write(dir.resolve(files[i]), files[i + 1].replace('\'', '"'));
        }
        return new Host(dir);
    }

    private static void write(Path to, String text) throws IOException {
        Files.createDirectories(to.getParent());
        Files.writeString(to, text);
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    static ItemStack wrench() {
        return new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
    }

    /** Right-clicks a face of the block at pos with the held stack in the main hand. */
    static InteractionResult use(Host host, BlockPos pos, Direction face, ItemStack held, boolean sneak) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, held);
        return host.rightClick(pos, face, InteractionHand.MAIN_HAND, sneak);
    }

    static void set(Host host, BlockPos pos, String state) {
        host.level.m_7731_(pos, BlockState.parse(state), 3);
    }

    static String block(Host host, BlockPos pos) {
        return host.level.m_8055_(pos).toString();
    }

    static int signal(Host host, BlockPos pos) {
        return host.level.m_8055_(pos).m_60674_(host.level, pos);
    }

    static void tick(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.server.tickServer();
        }
    }

    static ItemEntity drop(Host host, double x, double y, double z, ItemStack stack) {
        ItemEntity entity = new ItemEntity(host.level, x, y, z, stack);
        host.level.m_7967_(entity);
        return entity;
    }

    /** The item entities lying in the level that hold the item with this id. */
    static List<ItemEntity> lying(Host host, String id) {
        return host.level.getEntities().stream().filter(e -> e instanceof ItemEntity item && !item.m_213877_()
                && BuiltInRegistries.f_257033_.m_7981_(item.m_32055_().m_41720_()).toString().equals(id))
                .map(ItemEntity.class::cast).toList();
    }

    static int count(List<ItemEntity> items) {
        return items.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
    }
}
