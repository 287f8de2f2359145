/*
 * Carries Forge event-bus notifications for each stage of a multiblock's life. Forming is posted
 * before a build and can be cancelled by listeners, Formed follows a completed build, and Unformed
 * reports a break together with an UnformReason. All three share the level, definition, center and
 * orientation that the protected base constructor stores once and exposes through getters. Forming
 * and Formed also carry the player involved, while Unformed carries a reason in place of a player.
 */
package com.telvenex.multiblocks.api;

import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Base event for multiblock lifecycle notifications.
 */
public abstract class SkyMultiblockEvent extends Event {
    private final ServerLevel level;
    private final SkyMultiblockDefinition definition;
    private final BlockPos center;
    private final SkyMultiblockDefinition.Orientation orientation;

    /**
     * Every field is final and set only here, so the data cannot change between listeners; each
     * subclass must pass all four values through super.
     */
    protected SkyMultiblockEvent(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                                 SkyMultiblockDefinition.Orientation orientation) {
        this.level = level;
        this.definition = definition;
        // getCenter returns the value produced by calling m_7949_ on the position passed in, not
        // the argument itself.
        this.center = center.m_7949_();
        this.orientation = orientation;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public SkyMultiblockDefinition getDefinition() {
        return definition;
    }

    public BlockPos getCenter() {
        return center;
    }

    public SkyMultiblockDefinition.Orientation getOrientation() {
        return orientation;
    }

    /** Fired before a multiblock forms; can be cancelled. */
    @Cancelable
    public static final class Forming extends SkyMultiblockEvent {
        /**
         * The player who triggered formation, kept so a listener deciding whether to cancel can
         * tell who is building.
         */
        private final ServerPlayer player;

        public Forming(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                       SkyMultiblockDefinition.Orientation orientation, ServerPlayer player) {
            super(level, definition, center, orientation);
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }

    /** Fired after a multiblock has formed. */
    public static final class Formed extends SkyMultiblockEvent {
        private final ServerPlayer player;

        public Formed(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                      SkyMultiblockDefinition.Orientation orientation, ServerPlayer player) {
            super(level, definition, center, orientation);
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }

    /** Why a multiblock was unformed. */
    public enum UnformReason {
        /**
         * Each constant names one cause of an unform, from a part no longer matching, to breakage
         * or an explosion, to the definition itself disappearing.
         */
        INVALID_PART,
        CENTER_BROKEN,
        PART_BROKEN,
        EXPLOSION,
        DEFINITION_REMOVED
    }

    /** Fired when a formed multiblock is unformed. */
    public static final class Unformed extends SkyMultiblockEvent {
        /**
         * Unformed has no player field, so a listener learns the cause only through this reason.
         */
        private final UnformReason reason;

        public Unformed(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                        SkyMultiblockDefinition.Orientation orientation, UnformReason reason) {
            super(level, definition, center, orientation);
            this.reason = reason;
        }

        public UnformReason getReason() {
            return reason;
        }
    }
}
