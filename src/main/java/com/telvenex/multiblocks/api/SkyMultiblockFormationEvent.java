/*
 * Carries a Forge event for a multiblock formation that names the multiblock by its
 * ResourceLocation id rather than by a definition object, together with the level, an origin
 * position and the player. It has no Cancelable annotation, so listeners can read it but not
 * cancel it. All four values are final and set in the constructor.
 */
package com.telvenex.multiblocks.api;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Formation event carrying the multiblock id, its origin and the player involved.
 */
public final class SkyMultiblockFormationEvent extends Event {
    private final ServerLevel level;
    private final ResourceLocation multiblockId;
    private final BlockPos origin;
    private final ServerPlayer player;

    public SkyMultiblockFormationEvent(ServerLevel level, ResourceLocation multiblockId, BlockPos origin,
                                       ServerPlayer player) {
        this.level = level;
        this.multiblockId = multiblockId;
        // getOrigin returns the result of m_7949_ on the given position, not the argument itself.
        this.origin = origin.m_7949_();
        this.player = player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ResourceLocation getMultiblockId() {
        return multiblockId;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
