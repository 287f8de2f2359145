/*
 * Loads multiblock definitions from the JSON resources under "multiblocks" on each reload and
 * indexes them by center block, so a player's use of a block can be checked against every
 * definition centered on it. tryForm works through hand and item rules, cooldown, each
 * orientation's block check, existing formed records and overlaps. It then posts Forge events, may
 * swap the center block and records the instance in the per-level FormedMultiblockData.
 * validateFormed, partWillBreak and partsWillExplode later re-check recorded instances and all end
 * in unform, which drops the record, may restore the center and posts the Unformed event. Both
 * definition maps are replaced as whole immutable maps on reload.
 */
package com.telvenex.multiblocks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.telvenex.multiblocks.api.SkyMultiblockController;
import com.telvenex.multiblocks.api.SkyMultiblockEvent;
import com.telvenex.multiblocks.api.SkyMultiblockFormationEvent;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;
import com.telvenex.multiblocks.state.FormedMultiblockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;

/**
 * One instance serves both as the reload listener that fills the maps and as the runtime service
 * that reads them, so every lookup below sees whatever the last reload produced.
 */
public final class SkyMultiblockManager extends SimpleJsonResourceReloadListener {
    /**
     * Lenient parsing is passed to the superclass, which reads every JSON file under the
     * "multiblocks" resource directory and hands them to apply.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Volatile and reassigned only as a whole, never mutated, so a reader on another thread sees
     * either the previous complete map or the new one.
     */
    private volatile Map<ResourceLocation, SkyMultiblockDefinition> definitions = Map.of();
    /**
     * Maps a center block to every definition using it, in the order the resources map was
     * iterated during apply; tryForm uses the first entry for feedback, so which definition is
     * first depends on that order.
     */
    private volatile Map<Block, List<SkyMultiblockDefinition>> definitionsByCenter = Map.of();

    public SkyMultiblockManager() {
        super(GSON, "multiblocks");
    }

    /**
     * Builds fresh maps from scratch on every reload, so definitions removed from resources
     * disappear, and formed records that point at them become stale.
     */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, SkyMultiblockDefinition> loaded = new HashMap<>();
        Map<Block, List<SkyMultiblockDefinition>> indexed = new HashMap<>();

        // Each resource is parsed on its own; a RuntimeException from one id is logged and skipped
        // while the rest still load.
        resources.forEach((id, element) -> {
            try {
                if (!element.isJsonObject()) {
                    throw new IllegalArgumentException("root must be a JSON object");
                }

                SkyMultiblockDefinition definition =
                        SkyMultiblockDefinition.parse(id, element.getAsJsonObject());
                loaded.put(id, definition);
                // Both puts run only after parse returned, so a failing file leaves no trace in
                // either map.
                indexed.computeIfAbsent(definition.centerBlock(), ignored -> new ArrayList<>())
                        .add(definition);
            } catch (RuntimeException exception) {
                LOGGER.error("Failed to load multiblock definition {}", id, exception);
            }
        });

        // Copying each list and then the map yields an unmodifiable index, which tryForm can
        // iterate without being affected by a later reload.
        Map<Block, List<SkyMultiblockDefinition>> immutableIndex = new HashMap<>();
        indexed.forEach((block, entries) -> immutableIndex.put(block, List.copyOf(entries)));

        definitions = Map.copyOf(loaded);
        definitionsByCenter = Map.copyOf(immutableIndex);
        // The count covers only definitions that parsed, not every resource file seen.
        LOGGER.info("Loaded {} Sky Multiblocks definition(s)", loaded.size());
    }

    /**
     * Returns the immutable map itself, so callers cannot change the loaded set.
     */
    public Map<ResourceLocation, SkyMultiblockDefinition> definitions() {
        return definitions;
    }

    /**
     * Returns false only when no candidate centered on this block applies to this hand and item;
     * every other path returns true, except the last two returns, which follow whether m_41619_
     * reports the held stack. Pruning of broken instances at this center runs before any new
     * formation is tried.
     */
    public boolean tryForm(ServerPlayer player, ServerLevel level, BlockPos center,
                           InteractionHand hand, ItemStack heldItem) {
        BlockState centerState = level.m_8055_(center);
        List<SkyMultiblockDefinition> candidates = definitionsByCenter.get(centerState.m_60734_());

        // Leaves the interaction alone unless some candidate accepts this hand and held item, so
        // ordinary uses of the block with unrelated items pass through.
        if (candidates == null || candidates.isEmpty() || !isDeliberateFormationAttempt(candidates, hand, heldItem)) {
            return false;
        }

        FormedMultiblockData formedData = FormedMultiblockData.get(level);
        // True here means part of an existing instance at this center is unloaded; the player was
        // already told and no formation is tried.
        if (pruneInvalidAtCenter(player, level, center, formedData)) {
            return true;
        }

        // These three records are gathered across all candidates and orientations, and after the
        // loop they choose a single feedback message in a fixed priority.
        ValidationResult firstMismatch = null;
        boolean deferredForChunk = false;
        boolean rejectedItem = false;

        for (SkyMultiblockDefinition definition : candidates) {
            // A main-hand-only definition is skipped silently for off-hand use, and it does not
            // count as an item rejection.
            if (hand == InteractionHand.OFF_HAND && !definition.formation().allowOffHand()) {
                continue;
            }

            // Marks the rejection but keeps trying, because another candidate for the same center
            // may accept the held item.
            if (!hasFormationItem(definition, heldItem)) {
                rejectedItem = true;
                continue;
            }

            // An item still on cooldown ends the whole attempt quietly, including for candidates
            // not yet tried.
            if (definition.formation().cooldownTicks() > 0
                    && !heldItem.m_41619_()
                    && player.m_36335_().m_41519_(heldItem.m_41720_())) {
                return true;
            }

            // Orientations are tried in definition order. The first that validates either forms or
            // is refused outright by one of the checks below; later orientations are not tried
            // after a match.
            for (SkyMultiblockDefinition.Orientation orientation : definition.orientations()) {
                ValidationResult validation = validate(level, definition, center, orientation, false);
                if (validation.status() == ValidationStatus.UNLOADED) {
                    deferredForChunk = true;
                    continue;
                }
                if (validation.status() == ValidationStatus.INVALID) {
                    if (firstMismatch == null) {
                        firstMismatch = validation;
                    }
                    continue;
                }

                FormedMultiblockData.FormedInstance formed =
                        new FormedMultiblockData.FormedInstance(definition.id(), center, orientation);
                // The record is keyed by definition, center and orientation, so the same structure
                // can still form again here in a different orientation.
                if (formedData.contains(formed)) {
                    tell(player, definition.displayName() + " is already formed in this orientation.",
                            ChatFormatting.GRAY);
                    return true;
                }

                // The limit counts all orientations of this definition at this center; with
                // maxStructuresPerCenter 1 and one record already present, any second orientation
                // is refused.
                if (formedData.countAtCenter(definition.id(), center)
                        >= definition.counting().maxStructuresPerCenter()) {
                    tell(player, "The maximum formed instances already use this center.", ChatFormatting.RED);
                    return true;
                }

                // Positions claimed by the steelworks manager block formation even when this
                // definition allows shared blocks.
                if (SkyMultiblocks.STEELWORKS_MANAGER.overlapsOwnedParts(level,
                        definition.place(center, orientation).stream()
                                .map(SkyMultiblockDefinition.PlacedPart::position)
                                .toList())) {
                    tell(player, "This structure shares blocks with a formed steelworks.", ChatFormatting.RED);
                    return true;
                }

                if (overlapsOwnedParts(level, definition, center, orientation, formedData.entries())) {
                    tell(player, "This structure shares blocks with an already formed multiblock.",
                            ChatFormatting.RED);
                    return true;
                }

                SkyMultiblockEvent.Forming forming =
                        new SkyMultiblockEvent.Forming(level, definition, center, orientation, player);
                // A true result from post means a listener cancelled the event; the attempt ends
                // with the item, block and records untouched.
                if (MinecraftForge.EVENT_BUS.post(forming)) {
                    return true;
                }

                // The center is replaced before the item is consumed or the record added, so a
                // failed block placement costs nothing.
                if (!replaceCenterForFormation(level, definition, center, orientation)) {
                    tell(player, "The controller block could not be created.", ChatFormatting.RED);
                    return true;
                }

                // Fixed order: charge the item, record the instance, then post both events, so
                // listeners already see the instance in the saved data.
                consumeFormationItem(player, hand, heldItem, definition);
                formedData.add(formed);
                MinecraftForge.EVENT_BUS.post(
                        new SkyMultiblockEvent.Formed(level, definition, center, orientation, player));
                MinecraftForge.EVENT_BUS.post(
                        new SkyMultiblockFormationEvent(level, definition.id(), center, player));
                showFormationSuccess(level, player, definition, center, orientation);
                return true;
            }
        }

        // Feedback always describes the first candidate, even when another definition produced the
        // mismatch.
        SkyMultiblockDefinition feedbackDefinition = candidates.get(0);
        // An item rejection takes priority over unloaded-chunk and mismatch messages, but only
        // when m_41619_ is false for the held stack.
        if (rejectedItem && !heldItem.m_41619_()) {
            if (feedbackDefinition.presentation().showInvalidPartFeedback()) {
                String needed = feedbackDefinition.formationItem() == null
                        ? "the configured formation item"
                        : BuiltInRegistries.f_257033_.m_7981_(feedbackDefinition.formationItem()).toString();
                tell(player, "This multiblock requires " + needed + ".", ChatFormatting.RED);
            }
            return true;
        }

        // Reached only when no orientation matched and at least one could not be checked because a
        // chunk was not loaded.
        if (deferredForChunk) {
            tell(player, "The multiblock reaches an unloaded chunk. Load the entire structure and retry.",
                    ChatFormatting.YELLOW);
            return true;
        }

        if (firstMismatch != null) {
            // Mismatch details report the first invalid orientation seen, from whichever candidate
            // produced it.
            if (!heldItem.m_41619_() && feedbackDefinition.presentation().showInvalidPartFeedback()) {
                String found = BuiltInRegistries.f_256975_.m_7981_(firstMismatch.found().m_60734_()).toString();
                tell(player, "Invalid part at " + firstMismatch.position().m_123344_()
                                + ": expected " + firstMismatch.expected() + ", found " + found + ".",
                        ChatFormatting.RED);
            }
            // Both remaining returns give the same value: the interaction counts as handled
            // exactly when m_41619_ is false for the held stack.
            return !heldItem.m_41619_();
        }
        return !heldItem.m_41619_();
    }

    /**
     * True as soon as one candidate usable from this hand accepts the held item, meaning the
     * wrench, its matching formation item, or a stack for which m_41619_ holds when no item is
     * required. The wrench passes here even for definitions that demand a specific item;
     * hasFormationItem then rejects it, which leads to the "requires" message.
     */
    private boolean isDeliberateFormationAttempt(List<SkyMultiblockDefinition> candidates,
                                                 InteractionHand hand,
                                                 ItemStack heldItem) {
        for (SkyMultiblockDefinition definition : candidates) {
            if (hand == InteractionHand.OFF_HAND && !definition.formation().allowOffHand()) {
                continue;
            }

            if (heldItem.m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
                return true;
            }

            if (definition.formation().requiresMatchingItem()) {
                if (definition.formationItem() != null && heldItem.m_150930_(definition.formationItem())) {
                    return true;
                }
            } else if (heldItem.m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-checks every recorded instance at this center before a new formation is tried. Records
     * whose definition is no longer loaded are dropped without events. Invalid instances set to
     * "unform" are unformed with center restore, so the original block returns before the new
     * attempt reads it.
     */
    private boolean pruneInvalidAtCenter(ServerPlayer player, ServerLevel level, BlockPos center,
                                         FormedMultiblockData formedData) {
        for (FormedMultiblockData.FormedInstance formed : formedData.entries()) {
            if (!formed.center().equals(center)) {
                continue;
            }

            SkyMultiblockDefinition definition = definitions.get(formed.definitionId());
            if (definition == null) {
                formedData.remove(formed);
                continue;
            }

            ValidationResult validation = validate(level, definition, formed.center(), formed.orientation(), true);
            if (validation.status() == ValidationStatus.UNLOADED) {
                // Stops at the first unloaded instance, leaving any later records at this center
                // unchecked for now.
                tell(player, "Part of this formed multiblock is currently unloaded.", ChatFormatting.YELLOW);
                return true;
            }
            if (validation.status() == ValidationStatus.INVALID
                    && "unform".equals(definition.validation().invalidStructure())) {
                unform(level, formedData, formed, definition,
                        SkyMultiblockEvent.UnformReason.INVALID_PART, true);
            }
        }
        return false;
    }

    /**
     * With no required item, only the wrench or a stack for which m_41619_ holds qualifies.
     * Otherwise the stack must be the configured item with enough count: consumeCount 4 with three
     * held fails, while a non-consuming definition needs just one.
     */
    private boolean hasFormationItem(SkyMultiblockDefinition definition, ItemStack heldItem) {
        if (!definition.formation().requiresMatchingItem()) {
            return heldItem.m_41619_() || heldItem.m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
        }
        if (definition.formationItem() == null || !heldItem.m_150930_(definition.formationItem())) {
            return false;
        }
        int requiredCount = definition.formation().consumeItem() ? definition.formation().consumeCount() : 1;
        return heldItem.m_41613_() >= requiredCount;
    }

    /**
     * Returns UNLOADED or an early INVALID from the first pass before any block state is read, so
     * the block checks in the second pass only start after every part's chunk has passed the
     * m_5563_ test.
     */
    private ValidationResult validate(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                                      SkyMultiblockDefinition.Orientation orientation,
                                      boolean alreadyFormed) {
        List<SkyMultiblockDefinition.RelativePart> parts = definition.orientedParts(orientation);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (SkyMultiblockDefinition.RelativePart relative : parts) {
            BlockPos offset = relative.offset();
            cursor.m_122178_(center.m_123341_() + offset.m_123341_(),
                    center.m_123342_() + offset.m_123342_(),
                    center.m_123343_() + offset.m_123343_());
            // A position rejected by m_151570_ is reported as INVALID with the part's description,
            // not as UNLOADED.
            if (level.m_151570_(cursor)) {
                return ValidationResult.invalid(cursor, relative.part().description(),
                        level.m_8055_(cursor));
            }
            // Shifting right by 4 floors the coordinate divided by 16: x 35 gives 2 and x -17
            // gives -2.
            if (!level.m_7726_().m_5563_(cursor.m_123341_() >> 4, cursor.m_123343_() >> 4)) {
                return ValidationResult.unloaded();
            }
        }

        for (SkyMultiblockDefinition.RelativePart relative : parts) {
            BlockPos offset = relative.offset();
            cursor.m_122178_(center.m_123341_() + offset.m_123341_(),
                    center.m_123342_() + offset.m_123342_(),
                    center.m_123343_() + offset.m_123343_());
            BlockState found = level.m_8055_(cursor);

            boolean accepted;
            // For a formed instance the center may hold either the replacement controller block or
            // the original part, so a center not yet replaced still passes.
            if (alreadyFormed
                    && offset.equals(BlockPos.f_121853_)
                    && definition.formedState().centerReplacement() != null) {
                accepted = found.m_60713_(definition.formedState().centerReplacement())
                        || relative.part().matches(found);
            } else {
                accepted = relative.part().matches(found);
            }

            if (!accepted) {
                // When the formed center fails, the message names the replacement block as
                // expected, since that is what formation placed there.
                String expected = alreadyFormed
                        && offset.equals(BlockPos.f_121853_)
                        && definition.formedState().centerReplacement() != null
                        ? BuiltInRegistries.f_256975_.m_7981_(definition.formedState().centerReplacement()).toString()
                        : relative.part().description();
                return ValidationResult.invalid(cursor, expected, found);
            }
        }
        return ValidationResult.match();
    }

    /**
     * If the candidate allows sharing and every loaded owner also does, there is no conflict and
     * positions are never compared. Otherwise positions are compared only against owners where
     * sharing is not mutual; records whose definition is unloaded are ignored.
     */
    private boolean overlapsOwnedParts(ServerLevel level, SkyMultiblockDefinition candidate, BlockPos center,
                                       SkyMultiblockDefinition.Orientation orientation,
                                       List<FormedMultiblockData.FormedInstance> formedEntries) {
        if (candidate.counting().allowSharedBlocks()) {
            boolean everyOwnerAllowsSharing = true;
            for (FormedMultiblockData.FormedInstance formed : formedEntries) {
                SkyMultiblockDefinition owner = definitions.get(formed.definitionId());
                if (owner != null && !owner.counting().allowSharedBlocks()) {
                    everyOwnerAllowsSharing = false;
                    break;
                }
            }
            if (everyOwnerAllowsSharing) {
                return false;
            }
        }

        // Collecting the candidate's positions into a set makes each owner-part lookup a hash
        // check, not a scan of the candidate.
        Set<BlockPos> candidateParts = new HashSet<>();
        for (SkyMultiblockDefinition.PlacedPart placed : candidate.place(center, orientation)) {
            candidateParts.add(placed.position());
        }

        for (FormedMultiblockData.FormedInstance formed : formedEntries) {
            SkyMultiblockDefinition owner = definitions.get(formed.definitionId());
            // With the candidate allowing sharing, this skips owners that also allow it, so only
            // strict owners can block it; a strict candidate checks every loaded owner.
            if (owner == null || candidate.counting().allowSharedBlocks() && owner.counting().allowSharedBlocks()) {
                continue;
            }
            for (SkyMultiblockDefinition.PlacedPart occupied : owner.place(formed.center(), formed.orientation())) {
                if (candidateParts.contains(occupied.position())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores every sharing flag and answers whether any given position lies inside any loaded
     * formed instance. An empty input returns false before the level's data is fetched.
     */
    public boolean overlapsFormedParts(ServerLevel level, Iterable<BlockPos> positions) {
        Set<BlockPos> candidateParts = new HashSet<>();
        positions.forEach(candidateParts::add);
        if (candidateParts.isEmpty()) {
            return false;
        }

        FormedMultiblockData formedData = FormedMultiblockData.get(level);
        for (FormedMultiblockData.FormedInstance formed : formedData.entriesView()) {
            SkyMultiblockDefinition definition = definitions.get(formed.definitionId());
            if (definition == null) {
                continue;
            }
            for (SkyMultiblockDefinition.PlacedPart occupied
                    : definition.place(formed.center(), formed.orientation())) {
                if (candidateParts.contains(occupied.position())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Damage and consumption are exclusive: a positive damageItem takes precedence over
     * consumeItem. Both are skipped when the player's f_35937_ flag is set and consumeInCreative
     * is false. A cooldown is set whenever one is configured and the stack is still non-empty,
     * even if nothing was charged.
     */
    private void consumeFormationItem(ServerPlayer player, InteractionHand hand, ItemStack heldItem,
                                      SkyMultiblockDefinition definition) {
        boolean creativeBypass = player.m_150110_().f_35937_ && !definition.formation().consumeInCreative();
        if (!creativeBypass && definition.formation().damageItem() > 0) {
            heldItem.m_41622_(definition.formation().damageItem(), player,
                    brokenPlayer -> brokenPlayer.m_21190_(hand));
        } else if (!creativeBypass && definition.formation().consumeItem()) {
            // The remainder is built with consumeCount items, so removing 4 items yields a
            // remainder stack of 4; if the inventory insert fails, the stack is dropped at the
            // player.
            heldItem.m_41774_(definition.formation().consumeCount());
            if (definition.formation().itemRemainder() != null) {
                ItemStack remainder = new ItemStack(definition.formation().itemRemainder(),
                        definition.formation().consumeCount());
                if (!player.m_150109_().m_36054_(remainder)) {
                    player.m_36176_(remainder, false);
                }
            }
        }

        // If the last item was consumed, m_41619_ reports the stack and no cooldown is applied.
        if (definition.formation().cooldownTicks() > 0 && !heldItem.m_41619_()) {
            player.m_36335_().m_41524_(heldItem.m_41720_(), definition.formation().cooldownTicks());
        }
    }

    /**
     * With no replacement configured the center stays as is and formation proceeds. Flag 3 is the
     * usual combination of the block-update and client-notify flags. A controller block entity at
     * the center is told which definition and orientation formed it.
     */
    private boolean replaceCenterForFormation(ServerLevel level, SkyMultiblockDefinition definition, BlockPos center,
                                              SkyMultiblockDefinition.Orientation orientation) {
        Block replacement = definition.formedState().centerReplacement();
        if (replacement == null) {
            return true;
        }
        if (!level.m_7731_(center, replacement.m_49966_(), 3)) {
            return false;
        }
        BlockEntity blockEntity = level.m_7702_(center);
        if (blockEntity instanceof SkyMultiblockController controller) {
            controller.skyMultiblocks$onFormed(definition.id(), orientation);
        }
        return true;
    }

    /**
     * Reads every record first and applies removals and unforms only after the loop, so the view
     * is never changed while it is iterated. The profiler section is closed in finally, so an
     * exception cannot leave it open.
     */
    public void validateFormed(ServerLevel level) {
        FormedMultiblockData data = FormedMultiblockData.get(level);
        if (data.entriesView().isEmpty()) {
            return;
        }

        List<FormedMultiblockData.FormedInstance> stale = null;
        List<PendingUnform> invalid = null;
        long gameTime = level.m_46467_();

        level.m_46473_().m_6180_("skyMultiblocksValidation");
        try {
            for (FormedMultiblockData.FormedInstance formed : data.entriesView()) {
                SkyMultiblockDefinition definition = definitions.get(formed.definitionId());
                if (definition == null) {
                    if (stale == null) {
                        stale = new ArrayList<>();
                    }
                    stale.add(formed);
                    continue;
                }

                int interval = definition.validation().intervalTicks();
                // Each instance is validated once per interval, on the tick whose remainder
                // matches its phase: with interval 20 and phase 7, at game times 7, 27, 47. The
                // interval must be positive, because floorMod by zero throws ArithmeticException.
                if (Math.floorMod(gameTime, (long) interval) != validationPhase(formed, interval)) {
                    continue;
                }

                ValidationResult result =
                        validate(level, definition, formed.center(), formed.orientation(), true);
                // UNLOADED and any invalidStructure value other than "unform" leave the instance
                // recorded.
                if (result.status() == ValidationStatus.INVALID
                        && "unform".equals(definition.validation().invalidStructure())) {
                    if (invalid == null) {
                        invalid = new ArrayList<>();
                    }
                    invalid.add(new PendingUnform(formed, definition));
                }
            }
        } finally {
            level.m_46473_().m_7238_();
        }

        // Records of unloaded definitions are removed without an Unformed event or center restore.
        if (stale != null) {
            stale.forEach(data::remove);
        }
        if (invalid != null) {
            for (PendingUnform pending : invalid) {
                unform(level, data, pending.formed(), pending.definition(),
                        SkyMultiblockEvent.UnformReason.INVALID_PART, true);
            }
        }
    }

    // Spreads validation of formed instances across the ticks of their interval.
    private static int validationPhase(FormedMultiblockData.FormedInstance formed, int interval) {
        // Mixes center, definition id and orientation, then applies an xor-shift and multiply, so
        // instances sharing a center or id still spread over different ticks; floorMod keeps the
        // result within 0 to interval minus 1.
        long hash = formed.center().m_121878_();
        hash ^= Integer.toUnsignedLong(formed.definitionId().hashCode()) << 32;
        hash ^= Integer.toUnsignedLong(formed.orientation().hashCode());
        hash ^= hash >>> 33;
        hash *= 0xff51afd7ed558ccdL;
        hash ^= hash >>> 33;
        return (int) Math.floorMod(hash, (long) interval);
    }

    /**
     * One position can belong to several instances, and each is handled by its own definition.
     * Breaking a center passes restoreCenter false, since that block is going away.
     */
    public void partWillBreak(ServerLevel level, BlockPos position) {
        FormedMultiblockData data = FormedMultiblockData.get(level);
        for (FormedMultiblockData.FormedInstance formed : data.entries()) {
            SkyMultiblockDefinition definition = definitions.get(formed.definitionId());
            if (definition == null || !definition.contains(formed.center(), formed.orientation(), position)) {
                continue;
            }

            boolean centerBroken = formed.center().equals(position);
            String behavior = centerBroken
                    ? definition.destruction().centerBroken()
                    : definition.destruction().partBroken();
            if ("unform".equals(behavior)) {
                unform(level, data, formed, definition,
                        centerBroken ? SkyMultiblockEvent.UnformReason.CENTER_BROKEN
                                : SkyMultiblockEvent.UnformReason.PART_BROKEN,
                        !centerBroken);
            }
        }
    }

    /**
     * Only definitions whose explosionDamage is "unform" react, and one destroyed part is enough.
     * The center is restored only if the blast did not include it.
     */
    public void partsWillExplode(ServerLevel level, List<BlockPos> destroyedPositions) {
        if (destroyedPositions.isEmpty()) {
            return;
        }
        Set<BlockPos> destroyed = new HashSet<>(destroyedPositions);
        FormedMultiblockData data = FormedMultiblockData.get(level);
        for (FormedMultiblockData.FormedInstance formed : data.entries()) {
            SkyMultiblockDefinition definition = definitions.get(formed.definitionId());
            if (definition == null || !"unform".equals(definition.destruction().explosionDamage())) {
                continue;
            }
            boolean intersects = false;
            for (SkyMultiblockDefinition.PlacedPart placed
                    : definition.place(formed.center(), formed.orientation())) {
                if (destroyed.contains(placed.position())) {
                    intersects = true;
                    break;
                }
            }
            if (intersects) {
                unform(level, data, formed, definition, SkyMultiblockEvent.UnformReason.EXPLOSION,
                        !destroyed.contains(formed.center()));
            }
        }
    }

    /**
     * A false result from remove means the record was already gone, so nothing else runs and no
     * second Unformed event can be posted.
     */
    private void unform(ServerLevel level, FormedMultiblockData data,
                        FormedMultiblockData.FormedInstance formed,
                        SkyMultiblockDefinition definition,
                        SkyMultiblockEvent.UnformReason reason,
                        boolean restoreCenter) {
        if (!data.remove(formed)) {
            return;
        }

        Block replacement = definition.formedState().centerReplacement();
        // The center is restored only when it still holds the replacement block, so a player's
        // change to something else is not overwritten.
        if (restoreCenter && replacement != null && level.m_8055_(formed.center()).m_60713_(replacement)) {
            BlockState restoredState = definition.centerBlock().m_49966_();
            BlockEntity controllerBlockEntity = level.m_7702_(formed.center());
            if (controllerBlockEntity instanceof SkyMultiblockController controller) {
                // A controller block entity may substitute the restored state, starting from the
                // definition center block's default.
                restoredState = controller.skyMultiblocks$getRestoredCenterState(restoredState);
            }
            level.m_7731_(formed.center(), restoredState, 3);
        }

        MinecraftForge.EVENT_BUS.post(
                new SkyMultiblockEvent.Unformed(level, definition, formed.center(), formed.orientation(), reason));

        // The sound plays only if the center's chunk passes the m_5563_ check.
        if (definition.presentation().playUnformEffects()
                && level.m_7726_().m_5563_(formed.center().m_123341_() >> 4, formed.center().m_123343_() >> 4)) {
            level.m_5594_(null, formed.center(), SoundEvents.f_11738_, SoundSource.BLOCKS,
                    0.65F, 0.9F);
        }
    }

    /**
     * The chat line is always sent; sound and particles only when the definition enables them.
     * Rotation 90 with mirroring reads as "Formed Name (90 degrees, mirrored).".
     */
    private void showFormationSuccess(ServerLevel level, ServerPlayer player,
                                      SkyMultiblockDefinition definition, BlockPos center,
                                      SkyMultiblockDefinition.Orientation orientation) {
        tell(player, "Formed " + definition.displayName()
                        + " (" + orientation.rotation() + " degrees"
                        + (orientation.mirrored() ? ", mirrored" : "") + ").",
                ChatFormatting.GREEN);
        if (!definition.presentation().playFormationEffects()) {
            return;
        }

        level.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.8F, 1.15F);
        level.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 0.8,
                center.m_123343_() + 0.5, 18, 0.55D, 0.45D, 0.55D, 0.025D);
    }

    /**
     * Every message gets the same prefix and a single color.
     */
    private static void tell(ServerPlayer player, String message, ChatFormatting color) {
        player.m_213846_(Component.m_237113_("[Sky Multiblocks] " + message).m_130940_(color));
    }

    private enum ValidationStatus {
        MATCH,
        INVALID,
        UNLOADED
    }

    /**
     * Only INVALID carries real data: match and unloaded use the origin, an empty expected text
     * and a null found state. invalid receives validate's reused mutable cursor as its position.
     */
    private record ValidationResult(ValidationStatus status, BlockPos position, String expected,
                                    BlockState found) {
        private static ValidationResult match() {
            return new ValidationResult(ValidationStatus.MATCH, BlockPos.f_121853_, "", null);
        }

        private static ValidationResult unloaded() {
            return new ValidationResult(ValidationStatus.UNLOADED, BlockPos.f_121853_, "", null);
        }

        private static ValidationResult invalid(BlockPos position, String expected, BlockState found) {
            return new ValidationResult(ValidationStatus.INVALID, position.m_7949_(), expected, found);
        }
    }

    /**
     * Pairs a record with the definition it was read under, so the unforms after the loop use the
     * same definition without a second lookup.
     */
    private record PendingUnform(FormedMultiblockData.FormedInstance formed,
                                 SkyMultiblockDefinition definition) {
    }
}
