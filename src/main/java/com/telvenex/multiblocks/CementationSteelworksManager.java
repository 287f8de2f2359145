/*
 * Forms, checks and breaks up Cementation Steelworks multiblocks, which are rectangular shells of
 * casing with stone-brick corner columns, a single roof exhaust support, interior controllers and
 * outward-facing ports and thermal cores. A wrench click calls tryForm, which finds candidate
 * boxes from the stone-brick corner columns around the click. It checks them with validate and
 * records the first one that passes in the per-level CementationSteelworksData. After that,
 * validateFormed re-checks each formed instance on its own tick phase, and the break, explosion
 * and placement hooks call unform when an owned block or the exhaust's line to the sky is
 * affected. Formed instances share state only through that saved data and the block states this
 * class writes.
 */
package com.telvenex.multiblocks;

import com.telvenex.multiblocks.api.SkyMultiblockFormationEvent;
import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksPortBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlockEntity;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;
import com.telvenex.multiblocks.state.CementationSteelworksData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Owns Cementation Steelworks formation and all external block/exhaust mutations. */
public final class CementationSteelworksManager {
    /**
     * Name used in player-facing text; MULTIBLOCK_ID identifies this structure in the formation
     * event posted after a successful form.
     */
    public static final String DISPLAY_NAME = "Cementation Steelworks";
    public static final ResourceLocation MULTIBLOCK_ID = ResourceLocation.fromNamespaceAndPath("sky_multiblocks",
            "cementation_steelworks");

    /**
     * Smallest allowed size on every axis, so the shell always has a one-block interior. It is
     * also the shortest corner-brick run discoverBounds accepts.
     */
    private static final int MIN_DIMENSION = 3;
    /**
     * Largest width and depth. discoverBounds also derives its search radius from this value (14
     * blocks each way).
     */
    private static final int MAX_HORIZONTAL_DIMENSION = 15;
    private static final int MAX_HEIGHT = 9;
    private static final int MAX_VOLUME = 2048;
    /**
     * Each formed instance is re-validated once in every window of this many game ticks, at the
     * offset given by validationPhase.
     */
    private static final int VALIDATION_INTERVAL_TICKS = 400;

    /**
     * Returns true when the click was handled, including when an error message was sent, and false
     * to leave the interaction to other handlers. Only a main-hand click with the wrench is
     * handled. Clicking an already formed structure just reports its status and forms nothing new.
     */
    public boolean tryForm(ServerPlayer player, ServerLevel level, BlockPos clicked, InteractionHand hand,
                           ItemStack heldItem) {
        if (hand != InteractionHand.MAIN_HAND || !heldItem.m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return false;
        }

        CementationSteelworksData data = CementationSteelworksData.get(level);
        CementationSteelworksData.SteelworksInstance existing = findOwner(data, clicked);
        if (existing != null) {
            tell(player, "Cementation Steelworks is formed with " + existing.thermalCores().size()
                    + " thermal core(s) and room for " + existing.ironCapacity() + " iron ingots.", ChatFormatting.GRAY);
            return true;
        }

        // When this player check is true, formation is not attempted and the click is passed on.
        // The status report above is sent before this check, so it still appears.
        if (player.m_36341_()) {
            return false;
        }

        if (!isPotentialPart(level.m_8055_(clicked))) {
            return false;
        }

        // Candidates come back smallest volume first, so the loop below forms the smallest box
        // that passes validation.
        List<Bounds> candidates = discoverBounds(level, clicked);
        if (candidates.isEmpty()) {
            return false;
        }

        ValidationResult firstInvalid = null;
        boolean unloaded = false;
        // UNLOADED and INVALID candidates are skipped so larger boxes still get tried. A candidate
        // that passes but overlaps something stops the search with a message instead of moving on
        // to a larger box.
        for (Bounds bounds : candidates) {
            ValidationResult validation = validate(level, bounds, false);
            if (validation.status() == ValidationStatus.UNLOADED) {
                unloaded = true;
                continue;
            }
            if (validation.status() == ValidationStatus.INVALID) {
                if (firstInvalid == null) {
                    firstInvalid = validation;
                }
                continue;
            }

            CementationSteelworksData.SteelworksInstance formed = validation.assembly().toInstance(bounds);
            if (overlapsAnotherSteelworks(data, formed)) {
                tell(player, "This shell overlaps an already formed steelworks.", ChatFormatting.RED);
                return true;
            }
            // The other multiblock manager receives every shell block plus the interior
            // controllers, so two kinds of multiblock can never share a block.
            if (SkyMultiblocks.MANAGER.overlapsFormedParts(level, ownedPositions(bounds,
                    validation.assembly().controllers()))) {
                tell(player, "This shell shares blocks with another formed multiblock.", ChatFormatting.RED);
                return true;
            }

            // The world blocks are changed and the wrench is damaged before the instance is
            // recorded and the event is posted. Event listeners therefore already see the formed
            // blocks and the saved entry.
            applyFormedState(level, formed);
            damageWrench(player, hand, heldItem);
            data.add(formed);
            MinecraftForge.EVENT_BUS.post(new SkyMultiblockFormationEvent(level, MULTIBLOCK_ID,
                    formed.controllers().get(0), player));
            showFormationSuccess(level, player, formed);
            return true;
        }

        // A message about unloaded chunks takes priority over an invalid-shell message, because an
        // unloaded candidate might have been the one that matched.
        if (unloaded) {
            tell(player, "The candidate shell reaches an unloaded chunk. Load the complete steelworks and retry.",
                    ChatFormatting.YELLOW);
            return true;
        }
        if (firstInvalid != null) {
            tell(player, "Invalid steelworks at " + firstInvalid.position().m_123344_() + ": "
                    + firstInvalid.message(), ChatFormatting.RED);
            return true;
        }
        return false;
    }

    /**
     * Scans every loaded column within 14 blocks of the click for vertical runs of stone bricks
     * that could be corner columns. It groups the columns by their exact Y span and pairs diagonal
     * corners to build candidate boxes. Example: a click at Y 64 searches Y 56 to 72, clamped to
     * the level's build range.
     */
    private List<Bounds> discoverBounds(ServerLevel level, BlockPos clicked) {
        int minY = Math.max(level.m_141937_(), clicked.m_123342_() - MAX_HEIGHT + 1);
        int maxY = Math.min(level.m_151558_() - 1, clicked.m_123342_() + MAX_HEIGHT - 1);
        int radius = MAX_HORIZONTAL_DIMENSION - 1;
        Map<VerticalSpan, Set<Column>> columnsBySpan = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = clicked.m_123341_() - radius; x <= clicked.m_123341_() + radius; x++) {
            for (int z = clicked.m_123343_() - radius; z <= clicked.m_123343_() + radius; z++) {
                // Columns in unloaded chunks are skipped rather than loaded, so a corner column
                // there can only be reported later by validate as UNLOADED.
                if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) {
                    continue;
                }
                int runStart = Integer.MIN_VALUE;
                // The loop runs one step past maxY, where stone is forced false, so that a run
                // reaching maxY is still closed and recorded.
                for (int y = minY; y <= maxY + 1; y++) {
                    boolean stone = y <= maxY && level.m_8055_(cursor.m_122178_(x, y, z))
                            .m_60713_(Blocks.f_50222_);
                    if (stone && runStart == Integer.MIN_VALUE) {
                        runStart = y;
                    } else if (!stone && runStart != Integer.MIN_VALUE) {
                        int runEnd = y - 1;
                        int height = runEnd - runStart + 1;
                        // A run is kept only if its height is 3 to 9 and it does not keep going
                        // past the search window. Otherwise its true span is unknown and it would
                        // pair with the wrong columns.
                        if (height >= MIN_DIMENSION && height <= MAX_HEIGHT
                                && !runContinuesOutsideSearch(level, x, z, runStart, runEnd, minY, maxY)) {
                            // Columns are keyed by their exact span, so only corner columns that
                            // start and end on the same Y levels can be paired into one box.
                            columnsBySpan.computeIfAbsent(new VerticalSpan(runStart, runEnd), ignored -> new HashSet<>())
                                    .add(new Column(x, z));
                        }
                        runStart = Integer.MIN_VALUE;
                    }
                }
            }
        }

        Set<Bounds> uniqueCandidates = new HashSet<>();
        for (Map.Entry<VerticalSpan, Set<Column>> entry : columnsBySpan.entrySet()) {
            List<Column> columns = List.copyOf(entry.getValue());
            // Each pair of columns that differs in both X and Z is treated as opposite corners.
            // For example, (0,0) and (4,6) give a 5 by 7 footprint, and the other two corners
            // (0,6) and (4,0) must also appear in the same span set.
            for (int first = 0; first < columns.size(); first++) {
                for (int second = first + 1; second < columns.size(); second++) {
                    Column firstColumn = columns.get(first);
                    Column secondColumn = columns.get(second);
                    // Columns sharing an X or a Z lie on one side of the box and cannot be
                    // opposite corners.
                    if (firstColumn.x() == secondColumn.x() || firstColumn.z() == secondColumn.z()) {
                        continue;
                    }
                    int minX = Math.min(firstColumn.x(), secondColumn.x());
                    int maxX = Math.max(firstColumn.x(), secondColumn.x());
                    int minZ = Math.min(firstColumn.z(), secondColumn.z());
                    int maxZ = Math.max(firstColumn.z(), secondColumn.z());
                    int width = maxX - minX + 1;
                    int depth = maxZ - minZ + 1;
                    if (width < MIN_DIMENSION || width > MAX_HORIZONTAL_DIMENSION
                            || depth < MIN_DIMENSION || depth > MAX_HORIZONTAL_DIMENSION
                            || !entry.getValue().contains(new Column(minX, minZ))
                            || !entry.getValue().contains(new Column(minX, maxZ))
                            || !entry.getValue().contains(new Column(maxX, minZ))
                            || !entry.getValue().contains(new Column(maxX, maxZ))) {
                        continue;
                    }
                    Bounds candidate = new Bounds(new BlockPos(minX, entry.getKey().minY(), minZ),
                            new BlockPos(maxX, entry.getKey().maxY(), maxZ));
                    // The box must contain the clicked block, so only shells the player actually
                    // clicked are offered. Using a set removes the duplicates produced when the
                    // reversed pair of corners is also tried.
                    if (candidate.contains(clicked) && candidate.volume() <= MAX_VOLUME) {
                        uniqueCandidates.add(candidate);
                    }
                }
            }
        }

        List<Bounds> candidates = new ArrayList<>(uniqueCandidates);
        // Sorting by volume, then by min Y, X and Z, gives a fixed order. The same world therefore
        // always forms the same box, whatever order the HashMap and HashSet iterate in.
        candidates.sort(Comparator.comparingInt(Bounds::volume)
                .thenComparingInt(bounds -> bounds.min().m_123342_())
                .thenComparingInt(bounds -> bounds.min().m_123341_())
                .thenComparingInt(bounds -> bounds.min().m_123343_()));
        return candidates;
    }

    /**
     * Returns true when a run touches the bottom or top of the search window and stone brick
     * continues just beyond it inside the build range. Such a run is taller than the part that was
     * seen. Example: with a window starting at Y 56 and stone brick at Y 55 too, a run starting at
     * 56 is cut off.
     */
    private boolean runContinuesOutsideSearch(ServerLevel level, int x, int z, int runStart, int runEnd,
                                              int searchMinY, int searchMaxY) {
        if (runStart == searchMinY && runStart > level.m_141937_()
                && level.m_8055_(new BlockPos(x, runStart - 1, z)).m_60713_(Blocks.f_50222_)) {
            return true;
        }
        return runEnd == searchMaxY && runEnd < level.m_151558_() - 1
                && level.m_8055_(new BlockPos(x, runEnd + 1, z)).m_60713_(Blocks.f_50222_);
    }

    /**
     * Checks every block of the box and returns MATCH with the parts it found, INVALID with the
     * first failing position, or UNLOADED. The formed flag switches the corner check from stone
     * bricks, used before forming, to formed bricks, used when re-checking a formed instance.
     */
    private ValidationResult validate(ServerLevel level, Bounds bounds, boolean formed) {
        if (bounds.width() < MIN_DIMENSION || bounds.depth() < MIN_DIMENSION || bounds.height() < MIN_DIMENSION
                || bounds.width() > MAX_HORIZONTAL_DIMENSION || bounds.depth() > MAX_HORIZONTAL_DIMENSION
                || bounds.height() > MAX_HEIGHT || bounds.volume() > MAX_VOLUME) {
            return ValidationResult.invalid(bounds.min(), "dimensions must be 3-15 wide, 3-15 deep, at most 9 high, and no more than 2048 blocks in volume");
        }
        // Only the two extreme corners are tested, which covers the whole box because build height
        // limits only the Y axis.
        if (level.m_151570_(bounds.min()) || level.m_151570_(bounds.max())) {
            return ValidationResult.invalid(bounds.min(), "the shell crosses the build-height limit");
        }
        // Every chunk the X and Z range touches must be loaded before any block is read, so an
        // unloaded chunk is never reported as a bad block.
        for (int chunkX = bounds.min().m_123341_() >> 4; chunkX <= bounds.max().m_123341_() >> 4; chunkX++) {
            for (int chunkZ = bounds.min().m_123343_() >> 4; chunkZ <= bounds.max().m_123343_() >> 4; chunkZ++) {
                if (!level.m_7726_().m_5563_(chunkX, chunkZ)) {
                    return ValidationResult.unloaded();
                }
            }
        }

        List<BlockPos> controllers = new ArrayList<>();
        List<BlockPos> thermalCores = new ArrayList<>();
        List<BlockPos> inputPorts = new ArrayList<>();
        List<BlockPos> carbonPorts = new ArrayList<>();
        List<BlockPos> outputPorts = new ArrayList<>();
        List<BlockPos> roofSupports = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // The order of the branches matters. Corner columns are handled first, so roof and floor
        // corners count as corners and not as roof or floor. The roof layer is next, then the
        // floor, where edges and the interior are treated apart. Side walls are checked on the
        // middle layers, and anything left is interior.
        for (int y = bounds.min().m_123342_(); y <= bounds.max().m_123342_(); y++) {
            for (int x = bounds.min().m_123341_(); x <= bounds.max().m_123341_(); x++) {
                for (int z = bounds.min().m_123343_(); z <= bounds.max().m_123343_(); z++) {
                    cursor.m_122178_(x, y, z);
                    // An immutable copy is needed because the position may be stored in one of the
                    // lists, and the cursor keeps changing.
                    BlockPos position = cursor.m_7949_();
                    BlockState state = level.m_8055_(cursor);

                    if (bounds.isCornerColumn(position)) {
                        boolean correctCorner = formed
                                ? state.m_60713_(SkyMultiblocks.FORMED_STEELWORKS_BRICKS.get())
                                : state.m_60713_(Blocks.f_50222_);
                        if (!correctCorner) {
                            return ValidationResult.invalid(position, formed
                                    ? "formed corner bricks are missing"
                                    : "every vertical corner must be stone bricks");
                        }
                        continue;
                    }

                    // Any roof block that is not a corner may be casing or a support. Supports are
                    // counted here and must total exactly one after the scan.
                    if (y == bounds.max().m_123342_()) {
                        if (state.m_60713_(SkyMultiblocks.STEELWORKS_SUPPORT.get())) {
                            roofSupports.add(position);
                        } else if (!state.m_60713_(SkyMultiblocks.STEELWORKS_CASING.get())) {
                            return ValidationResult.invalid(position,
                                    "the roof must be casing except for one exhaust support");
                        }
                        continue;
                    }

                    if (y == bounds.min().m_123342_()) {
                        // Floor edges allow supports, ports and thermal cores but not casing,
                        // while the rest of the floor must be casing.
                        if (bounds.isHorizontalEdge(position)) {
                            ValidationResult component = validateBottomEdge(state, position, bounds, formed,
                                    thermalCores, inputPorts, carbonPorts, outputPorts);
                            if (component != null) {
                                return component;
                            }
                        } else if (!state.m_60713_(SkyMultiblocks.STEELWORKS_CASING.get())) {
                            return ValidationResult.invalid(position, "the bottom hull must be steelworks casing");
                        }
                        continue;
                    }

                    if (bounds.isHorizontalEdge(position)) {
                        ValidationResult component = validateSideWall(state, position, bounds, formed,
                                thermalCores, inputPorts, carbonPorts, outputPorts);
                        if (component != null) {
                            return component;
                        }
                        continue;
                    }

                    // Interior blocks may only be air or controllers. Controllers are listed in Y,
                    // X, Z scan order, and the first of them later becomes the primary controller.
                    if (state.m_60713_(SkyMultiblocks.STEELWORKS_CONTROLLER.get())) {
                        controllers.add(position);
                    } else if (!state.m_60795_()) {
                        return ValidationResult.invalid(position,
                                "the interior must be empty except for steelworks controllers");
                    }
                }
            }
        }

        // This also rejects a second support on the roof, not just a missing one.
        if (roofSupports.size() != 1) {
            return ValidationResult.invalid(bounds.max(),
                    "the roof needs exactly one steelworks support as its exhaust hatch");
        }
        BlockPos exhaust = roofSupports.get(0);
        // The exhaust check runs only after the shape has fully passed, so the column above is
        // scanned for one support only.
        if (!hasDirectSkyline(level, exhaust)) {
            return ValidationResult.invalid(exhaust,
                    "the exhaust support needs direct skyline access");
        }
        if (controllers.isEmpty()) {
            return ValidationResult.invalid(bounds.center(), "place at least one controller in the empty interior");
        }
        if (thermalCores.isEmpty()) {
            return ValidationResult.invalid(bounds.center(),
                    "place at least one outward-facing thermal core on a side");
        }
        if (inputPorts.isEmpty() || carbonPorts.isEmpty() || outputPorts.isEmpty()) {
            return ValidationResult.invalid(bounds.center(),
                    "the shell needs at least one outward-facing input, carbon, and output port");
        }

        // The lists are copied into unmodifiable lists before being stored, so later changes to
        // the working lists cannot reach the instance.
        return ValidationResult.match(new Assembly(exhaust, List.copyOf(controllers), List.copyOf(thermalCores),
                List.copyOf(inputPorts), List.copyOf(carbonPorts), List.copyOf(outputPorts)));
    }

    /**
     * Every block from just above the exhaust up to the top of the build range must be air. Any
     * solid block, at any height, fails the check.
     */
    private boolean hasDirectSkyline(ServerLevel level, BlockPos exhaust) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = exhaust.m_123342_() + 1; y < level.m_151558_(); y++) {
            if (!level.m_8055_(cursor.m_122178_(exhaust.m_123341_(), y, exhaust.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the floor edge block is allowed and has been recorded. A non-null result
     * is the error to report. Supports are allowed on floor edges but are not recorded.
     */
    private ValidationResult validateBottomEdge(BlockState state, BlockPos position, Bounds bounds, boolean formed,
                                                List<BlockPos> thermalCores, List<BlockPos> inputPorts,
                                                List<BlockPos> carbonPorts, List<BlockPos> outputPorts) {
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_SUPPORT.get())) {
            return null;
        }
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_PORT.get())) {
            return recordPort(state, position, bounds, inputPorts, carbonPorts, outputPorts);
        }
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_THERMAL_CORE.get())) {
            return recordThermalCore(state, position, bounds, formed, thermalCores);
        }
        return ValidationResult.invalid(position,
                "bottom perimeter spaces must be supports, ports, or thermal cores");
    }

    /**
     * Same contract as validateBottomEdge, but a side wall allows casing where a floor edge allows
     * supports.
     */
    private ValidationResult validateSideWall(BlockState state, BlockPos position, Bounds bounds, boolean formed,
                                              List<BlockPos> thermalCores, List<BlockPos> inputPorts,
                                              List<BlockPos> carbonPorts, List<BlockPos> outputPorts) {
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_CASING.get())) {
            return null;
        }
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_PORT.get())) {
            return recordPort(state, position, bounds, inputPorts, carbonPorts, outputPorts);
        }
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_THERMAL_CORE.get())) {
            return recordThermalCore(state, position, bounds, formed, thermalCores);
        }
        return ValidationResult.invalid(position,
                "side walls must be casing, an outward port, or an outward thermal core");
    }

    /**
     * The port must face outward before it counts. Its MODE property then chooses which of the
     * three lists it joins.
     */
    private ValidationResult recordPort(BlockState state, BlockPos position, Bounds bounds, List<BlockPos> inputPorts,
                                        List<BlockPos> carbonPorts, List<BlockPos> outputPorts) {
        ValidationResult facing = validateOutwardFacing(state, position, bounds);
        if (facing != null) {
            return facing;
        }
        SteelworksPortBlock.Mode mode = state.m_61143_(SteelworksPortBlock.MODE);
        switch (mode) {
            case INPUT -> inputPorts.add(position);
            case CARBON -> carbonPorts.add(position);
            case OUTPUT -> outputPorts.add(position);
        }
        return null;
    }

    /**
     * Same outward-facing rule as recordPort. Every thermal core that passes is added, so the
     * number of cores reported to the player is the number in the shell.
     */
    private ValidationResult recordThermalCore(BlockState state, BlockPos position, Bounds bounds, boolean formed,
                                               List<BlockPos> thermalCores) {
        ValidationResult facing = validateOutwardFacing(state, position, bounds);
        if (facing != null) {
            return facing;
        }
        thermalCores.add(position);
        return null;
    }

    /**
     * Returns null when the block's FACING equals the direction pointing out of the nearest side.
     * Otherwise it returns an error that names the expected direction when one exists.
     */
    @Nullable
    private ValidationResult validateOutwardFacing(BlockState state, BlockPos position, Bounds bounds) {
        Direction expected = bounds.outwardDirection(position);
        Direction found = state.m_61143_(SteelworksActiveBlock.FACING);
        if (expected == null || found != expected) {
            return ValidationResult.invalid(position,
                    "the component face must point outward from the shell"
                            + (expected == null ? "" : " (" + expected.m_122433_() + ")"));
        }
        return null;
    }

    /**
     * Swaps the stone-brick corners for formed bricks with update flags 3. It also turns the
     * controllers and cores off, turns the exhaust look on and makes sure controllers and ports
     * have their block entities.
     */
    private void applyFormedState(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        for (BlockPos corner : cornerPositions(formed)) {
            level.m_7731_(corner, SkyMultiblocks.FORMED_STEELWORKS_BRICKS.get().m_49966_(), 3);
        }
        setActive(level, formed.controllers(), false);
        setActive(level, formed.thermalCores(), false);
        setExhaustVisual(level, formed.exhaust(), true);
        ensureFunctionalBlockEntities(level, formed);
    }

    /**
     * Skips positions in unloaded chunks and blocks without the ACTIVE property. It writes only
     * when the value actually changes, so calling it again does not cause extra block updates.
     */
    private void setActive(ServerLevel level, List<BlockPos> positions, boolean active) {
        for (BlockPos position : positions) {
            if (!level.m_7726_().m_5563_(position.m_123341_() >> 4, position.m_123343_() >> 4)) {
                continue;
            }
            BlockState state = level.m_8055_(position);
            if (state.m_61138_(SteelworksActiveBlock.ACTIVE)
                    && state.m_61143_(SteelworksActiveBlock.ACTIVE) != active) {
                level.m_7731_(position, state.m_61124_(SteelworksActiveBlock.ACTIVE, active), 3);
            }
        }
    }

    /**
     * Re-checks only the instances whose phase equals the game time modulo 400, so the work is
     * spread across ticks. Called every tick, each instance is re-checked about once every 400
     * ticks. A result of UNLOADED leaves the instance untouched. MATCH also restores the exhaust
     * look and any missing block entities.
     */
    public void validateFormed(ServerLevel level) {
        CementationSteelworksData data = CementationSteelworksData.get(level);
        if (data.entriesView().isEmpty()) {
            return;
        }

        List<CementationSteelworksData.SteelworksInstance> invalid = null;
        long gameTime = level.m_46467_();
        // The profiler section is popped in the finally block, so an exception during validation
        // cannot leave the profiler stack unbalanced.
        level.m_46473_().m_6180_("cementationSteelworksValidation");
        try {
            for (CementationSteelworksData.SteelworksInstance formed : data.entriesView()) {
                if (Math.floorMod(gameTime, (long) VALIDATION_INTERVAL_TICKS)
                        != validationPhase(formed)) {
                    continue;
                }
                ValidationResult result = validate(level, new Bounds(formed.min(), formed.max()), true);
                if (result.status() == ValidationStatus.INVALID) {
                    // Allocated lazily; usually every formed steelworks is valid.
                    if (invalid == null) {
                        invalid = new ArrayList<>();
                    }
                    invalid.add(formed);
                } else if (result.status() == ValidationStatus.MATCH) {
                    setExhaustVisual(level, formed.exhaust(), true);
                    ensureFunctionalBlockEntities(level, formed);
                }
            }
        } finally {
            level.m_46473_().m_7238_();
        }
        // unform removes entries from the saved data. Instances that failed are therefore gathered
        // during the loop over the view and unformed only after that loop has ended.
        if (invalid != null) {
            for (CementationSteelworksData.SteelworksInstance formed : invalid) {
                unform(level, data, formed);
            }
        }
    }

    /**
     * Mixes the packed min and max positions into a fixed offset from 0 to 399. The same box
     * always gets the same phase, and different boxes tend to spread across the window. floorMod
     * keeps the result non-negative even when the mixed hash is negative.
     */
    private int validationPhase(CementationSteelworksData.SteelworksInstance formed) {
        long hash = formed.min().m_121878_() ^ Long.rotateLeft(formed.max().m_121878_(), 23);
        hash ^= hash >>> 33;
        hash *= 0xff51afd7ed558ccdL;
        hash ^= hash >>> 33;
        return (int) Math.floorMod(hash, (long) VALIDATION_INTERVAL_TICKS);
    }

    /**
     * Called before an owned block breaks. An instance is only unformed while every chunk it
     * covers is loaded, so the corner and visual restores in unform can reach all of its blocks.
     */
    public void partWillBreak(ServerLevel level, BlockPos position) {
        CementationSteelworksData data = CementationSteelworksData.get(level);
        CementationSteelworksData.SteelworksInstance owner = findOwner(data, position);
        if (owner != null && isFullyLoaded(level, owner)) {
            unform(level, data, owner);
        }
    }

    /**
     * Every formed instance that owns any of the destroyed positions is unformed, again only when
     * fully loaded. A single explosion can therefore unform several instances.
     */
    public void partsWillExplode(ServerLevel level, List<BlockPos> destroyedPositions) {
        if (destroyedPositions.isEmpty()) {
            return;
        }
        CementationSteelworksData data = CementationSteelworksData.get(level);
        for (CementationSteelworksData.SteelworksInstance formed : data.entries()) {
            boolean intersects = destroyedPositions.stream().anyMatch(formed::owns);
            if (intersects && isFullyLoaded(level, formed)) {
                unform(level, data, formed);
            }
        }
    }

    /**
     * Called after a block is placed. A non-air block placed anywhere above an exhaust in the same
     * column blocks its skyline, so that instance is unformed at once instead of waiting for its
     * next scheduled re-check.
     */
    public void blockWasPlaced(ServerLevel level, BlockPos position) {
        CementationSteelworksData data = CementationSteelworksData.get(level);
        for (CementationSteelworksData.SteelworksInstance formed : data.entries()) {
            BlockPos exhaust = formed.exhaust();
            if (position.m_123341_() == exhaust.m_123341_()
                    && position.m_123343_() == exhaust.m_123343_()
                    && position.m_123342_() > exhaust.m_123342_()
                    && !level.m_8055_(position).m_60795_()
                    && isFullyLoaded(level, formed)) {
                unform(level, data, formed);
            }
        }
    }

    /**
     * Returns true as soon as any position is owned by any formed instance. It is used by other
     * code to keep its own structures off steelworks blocks.
     */
    public boolean overlapsOwnedParts(ServerLevel level, Iterable<BlockPos> positions) {
        List<CementationSteelworksData.SteelworksInstance> entries =
                CementationSteelworksData.get(level).entriesView();
        for (BlockPos position : positions) {
            for (CementationSteelworksData.SteelworksInstance formed : entries) {
                if (formed.owns(position)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The refund goes through the primary controller before the instance is removed from the data.
     * If the instance was not in the data, no block changes follow.
     */
    private void unform(ServerLevel level, CementationSteelworksData data,
                        CementationSteelworksData.SteelworksInstance formed) {
        SteelworksControllerBlockEntity controller = primaryController(level, formed);
        if (controller != null) {
            controller.cancelAndRefund(level, formed);
        }
        if (!data.remove(formed)) {
            return;
        }
        // A corner is turned back into stone brick only if it still holds formed bricks, so a
        // corner that was broken or replaced is left as it is.
        for (BlockPos corner : cornerPositions(formed)) {
            if (level.m_8055_(corner).m_60713_(SkyMultiblocks.FORMED_STEELWORKS_BRICKS.get())) {
                level.m_7731_(corner, Blocks.f_50222_.m_49966_(), 3);
            }
        }
        setExhaustVisual(level, formed.exhaust(), false);
        setActive(level, formed.controllers(), false);
        setActive(level, formed.thermalCores(), false);
        level.m_5594_(null, formed.centerForEffects(), SoundEvents.f_11738_, SoundSource.BLOCKS, 0.7F, 0.75F);
    }

    /**
     * Changes only a support block that has the EXHAUST property, and only when the value differs.
     * Unloaded chunks are skipped and nothing is loaded.
     */
    private void setExhaustVisual(ServerLevel level, BlockPos position, boolean exhaust) {
        if (!level.m_7726_().m_5563_(position.m_123341_() >> 4, position.m_123343_() >> 4)) {
            return;
        }
        BlockState state = level.m_8055_(position);
        if (state.m_60713_(SkyMultiblocks.STEELWORKS_SUPPORT.get())
                && state.m_61138_(SteelworksSupportBlock.EXHAUST)
                && state.m_61143_(SteelworksSupportBlock.EXHAUST) != exhaust) {
            level.m_7731_(position, state.m_61124_(SteelworksSupportBlock.EXHAUST, exhaust), 3);
        }
    }

    /**
     * Checks each chunk touched by the X and Z range. Example: X from 14 to 20 covers chunk
     * columns 0 and 1, because 14 >> 4 is 0 and 20 >> 4 is 1.
     */
    public boolean isFullyLoaded(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        for (int chunkX = formed.min().m_123341_() >> 4; chunkX <= formed.max().m_123341_() >> 4; chunkX++) {
            for (int chunkZ = formed.min().m_123343_() >> 4; chunkZ <= formed.max().m_123343_() >> 4; chunkZ++) {
                if (!level.m_7726_().m_5563_(chunkX, chunkZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Linear search that returns the first instance owning the position, or null when none does.
     */
    @Nullable
    private CementationSteelworksData.SteelworksInstance findOwner(CementationSteelworksData data, BlockPos position) {
        for (CementationSteelworksData.SteelworksInstance formed : data.entriesView()) {
            if (formed.owns(position)) {
                return formed;
            }
        }
        return null;
    }

    @Nullable
    public CementationSteelworksData.SteelworksInstance findFormed(ServerLevel level, BlockPos position) {
        return findOwner(CementationSteelworksData.get(level), position);
    }

    /**
     * The primary controller is the first one recorded during validation. The result is null when
     * there are no controllers, when its chunk is not loaded or when no controller block entity
     * sits there.
     */
    @Nullable
    public SteelworksControllerBlockEntity primaryController(
            ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        if (formed.controllers().isEmpty()) {
            return null;
        }
        BlockPos primary = formed.controllers().get(0);
        if (!level.m_7726_().m_5563_(primary.m_123341_() >> 4, primary.m_123343_() >> 4)) {
            return null;
        }
        BlockEntity blockEntity = level.m_7702_(primary);
        return blockEntity instanceof SteelworksControllerBlockEntity controller ? controller : null;
    }

    /**
     * Returns false only when the position belongs to no formed steelworks. A formed one whose
     * primary controller chunk is unloaded still returns true, after telling the player why no
     * screen opened.
     */
    public boolean openControllerScreen(ServerPlayer player, ServerLevel level, BlockPos part) {
        CementationSteelworksData.SteelworksInstance formed = findFormed(level, part);
        if (formed == null) {
            return false;
        }
        SteelworksControllerBlockEntity controller = primaryController(level, formed);
        if (controller == null) {
            tell(player, "The primary controller's chunk is not loaded.", ChatFormatting.YELLOW);
            return true;
        }
        NetworkHooks.openScreen(player, controller, controller.m_58899_());
        return true;
    }

    /**
     * Switches the controllers and thermal cores together between their working and idle looks.
     * Ports and the exhaust are not touched.
     */
    public void setWorkingVisuals(ServerLevel level, CementationSteelworksData.SteelworksInstance formed,
                                  boolean active) {
        setActive(level, formed.controllers(), active);
        setActive(level, formed.thermalCores(), active);
    }

    /**
     * Adds the controller or port block entity where the block is present but its block entity is
     * missing or of another type. Positions in unloaded chunks and blocks that have since changed
     * type are skipped.
     */
    private void ensureFunctionalBlockEntities(ServerLevel level,
                                               CementationSteelworksData.SteelworksInstance formed) {
        for (BlockPos position : formed.controllers()) {
            if (!level.m_7726_().m_5563_(position.m_123341_() >> 4, position.m_123343_() >> 4)) {
                continue;
            }
            if (!(level.m_7702_(position) instanceof SteelworksControllerBlockEntity)) {
                BlockState state = level.m_8055_(position);
                if (state.m_60713_(SkyMultiblocks.STEELWORKS_CONTROLLER.get())) {
                    level.m_151523_(new SteelworksControllerBlockEntity(position, state));
                }
            }
        }
        for (BlockPos position : allPorts(formed)) {
            if (!level.m_7726_().m_5563_(position.m_123341_() >> 4, position.m_123343_() >> 4)) {
                continue;
            }
            if (!(level.m_7702_(position) instanceof SteelworksPortBlockEntity)) {
                BlockState state = level.m_8055_(position);
                if (state.m_60713_(SkyMultiblocks.STEELWORKS_PORT.get())) {
                    level.m_151523_(new SteelworksPortBlockEntity(position, state));
                }
            }
        }
    }

    /**
     * Input ports come first, then carbon ports, then output ports. The list is presized to the
     * combined count.
     */
    private List<BlockPos> allPorts(CementationSteelworksData.SteelworksInstance formed) {
        List<BlockPos> ports = new ArrayList<>(formed.inputPorts().size() + formed.carbonPorts().size()
                + formed.outputPorts().size());
        ports.addAll(formed.inputPorts());
        ports.addAll(formed.carbonPorts());
        ports.addAll(formed.outputPorts());
        return ports;
    }

    private boolean overlapsAnotherSteelworks(CementationSteelworksData data,
                                              CementationSteelworksData.SteelworksInstance candidate) {
        for (CementationSteelworksData.SteelworksInstance formed : data.entriesView()) {
            if (formed.intersects(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists every block on the six faces of the box, plus the interior controllers. Interior air
     * is left out, so another structure's check only collides with blocks this shell actually
     * uses.
     */
    private List<BlockPos> ownedPositions(Bounds bounds, List<BlockPos> controllers) {
        List<BlockPos> positions = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = bounds.min().m_123342_(); y <= bounds.max().m_123342_(); y++) {
            for (int x = bounds.min().m_123341_(); x <= bounds.max().m_123341_(); x++) {
                for (int z = bounds.min().m_123343_(); z <= bounds.max().m_123343_(); z++) {
                    cursor.m_122178_(x, y, z);
                    if (bounds.isShell(cursor)) {
                        positions.add(cursor.m_7949_());
                    }
                }
            }
        }
        positions.addAll(controllers);
        return positions;
    }

    /**
     * Four corner positions for each layer, from bottom to top. For example, a shell 5 high gives
     * 20 positions.
     */
    private List<BlockPos> cornerPositions(CementationSteelworksData.SteelworksInstance formed) {
        List<BlockPos> corners = new ArrayList<>(formed.height() * 4);
        for (int y = formed.min().m_123342_(); y <= formed.max().m_123342_(); y++) {
            corners.add(new BlockPos(formed.min().m_123341_(), y, formed.min().m_123343_()));
            corners.add(new BlockPos(formed.min().m_123341_(), y, formed.max().m_123343_()));
            corners.add(new BlockPos(formed.max().m_123341_(), y, formed.min().m_123343_()));
            corners.add(new BlockPos(formed.max().m_123341_(), y, formed.max().m_123343_()));
        }
        return corners;
    }

    /**
     * Formation only starts from a block that could belong to a steelworks, whether formed or not,
     * so clicks on other blocks exit early.
     */
    private boolean isPotentialPart(BlockState state) {
        return state.m_60713_(Blocks.f_50222_)
                || state.m_60713_(SkyMultiblocks.FORMED_STEELWORKS_BRICKS.get())
                || state.m_60713_(SkyMultiblocks.STEELWORKS_CASING.get())
                || state.m_60713_(SkyMultiblocks.STEELWORKS_SUPPORT.get())
                || state.m_60713_(SkyMultiblocks.STEELWORKS_PORT.get())
                || state.m_60713_(SkyMultiblocks.STEELWORKS_THERMAL_CORE.get())
                || state.m_60713_(SkyMultiblocks.STEELWORKS_CONTROLLER.get());
    }

    /**
     * Takes one point of durability unless the player's ability flag is set. The callback tells
     * the game which hand held the wrench if it breaks.
     */
    private void damageWrench(ServerPlayer player, InteractionHand hand, ItemStack heldItem) {
        if (!player.m_150110_().f_35937_) {
            heldItem.m_41622_(1, player, brokenPlayer -> brokenPlayer.m_21190_(hand));
        }
    }

    /**
     * Sends a size and capacity summary, plays sounds at the centre and the exhaust, and spawns 12
     * particles just above the exhaust block's top face.
     */
    private void showFormationSuccess(ServerLevel level, ServerPlayer player,
                                      CementationSteelworksData.SteelworksInstance formed) {
        tell(player, "Formed Cementation Steelworks (" + formed.width() + " x " + formed.height()
                + " x " + formed.depth() + ", " + formed.thermalCores().size()
                + " thermal core(s), " + formed.ironCapacity() + " iron capacity).", ChatFormatting.GREEN);
        level.m_5594_(null, formed.centerForEffects(), SoundEvents.f_11715_, SoundSource.BLOCKS, 0.9F, 0.75F);
        level.m_5594_(null, formed.exhaust(), SoundEvents.f_11937_, SoundSource.BLOCKS, 0.55F, 0.6F);
        level.m_8767_(ParticleTypes.f_123777_,
                formed.exhaust().m_123341_() + 0.5D,
                formed.exhaust().m_123342_() + 1.05D,
                formed.exhaust().m_123343_() + 0.5D,
                12, 0.18D, 0.1D, 0.18D, 0.02D);
    }

    /**
     * Every message gets the same chat prefix and a single colour for the whole text.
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
     * position and message are meaningful only for INVALID, where position is an immutable copy.
     * assembly is non-null only for MATCH. The other results use the origin and an empty message.
     */
    private record ValidationResult(ValidationStatus status, BlockPos position, String message,
                                    Assembly assembly) {
        private static ValidationResult match(Assembly assembly) {
            return new ValidationResult(ValidationStatus.MATCH, BlockPos.f_121853_, "", assembly);
        }

        private static ValidationResult invalid(BlockPos position, String message) {
            return new ValidationResult(ValidationStatus.INVALID, position.m_7949_(), message, null);
        }

        private static ValidationResult unloaded() {
            return new ValidationResult(ValidationStatus.UNLOADED, BlockPos.f_121853_, "", null);
        }
    }

    /**
     * Holds the parts found by a passing validate. toInstance adds the bounds to them to make the
     * record that is saved.
     */
    private record Assembly(BlockPos exhaust, List<BlockPos> controllers, List<BlockPos> thermalCores,
                            List<BlockPos> inputPorts, List<BlockPos> carbonPorts, List<BlockPos> outputPorts) {
        private CementationSteelworksData.SteelworksInstance toInstance(Bounds bounds) {
            return new CementationSteelworksData.SteelworksInstance(bounds.min(), bounds.max(), exhaust,
                    controllers, thermalCores, inputPorts, carbonPorts, outputPorts);
        }
    }

    /**
     * Box with inclusive corners. The compact constructor stores immutable copies, so passing in a
     * mutable cursor cannot later change the bounds.
     */
    private record Bounds(BlockPos min, BlockPos max) {
        private Bounds {
            min = min.m_7949_();
            max = max.m_7949_();
        }

        /**
         * Inclusive size, so min X 0 and max X 4 give a width of 5.
         */
        private int width() {
            return max.m_123341_() - min.m_123341_() + 1;
        }

        private int height() {
            return max.m_123342_() - min.m_123342_() + 1;
        }

        private int depth() {
            return max.m_123343_() - min.m_123343_() + 1;
        }

        private int volume() {
            return width() * height() * depth();
        }

        /**
         * The shift rounds toward negative infinity, so the centre stays a whole block. Example:
         * min X -3 and max X 2 give (-1) >> 1 = -1.
         */
        private BlockPos center() {
            return new BlockPos((min.m_123341_() + max.m_123341_()) >> 1,
                    (min.m_123342_() + max.m_123342_()) >> 1,
                    (min.m_123343_() + max.m_123343_()) >> 1);
        }

        private boolean contains(BlockPos position) {
            return position.m_123341_() >= min.m_123341_() && position.m_123341_() <= max.m_123341_()
                    && position.m_123342_() >= min.m_123342_() && position.m_123342_() <= max.m_123342_()
                    && position.m_123343_() >= min.m_123343_() && position.m_123343_() <= max.m_123343_();
        }

        /**
         * True on any of the six faces, floor and roof included.
         */
        private boolean isShell(BlockPos position) {
            return position.m_123341_() == min.m_123341_() || position.m_123341_() == max.m_123341_()
                    || position.m_123342_() == min.m_123342_() || position.m_123342_() == max.m_123342_()
                    || position.m_123343_() == min.m_123343_() || position.m_123343_() == max.m_123343_();
        }

        /**
         * True on the four vertical faces at any height, without checking Y.
         */
        private boolean isHorizontalEdge(BlockPos position) {
            return position.m_123341_() == min.m_123341_() || position.m_123341_() == max.m_123341_()
                    || position.m_123343_() == min.m_123343_() || position.m_123343_() == max.m_123343_();
        }

        /**
         * True only where an X face and a Z face meet, which is the four vertical corner columns.
         */
        private boolean isCornerColumn(BlockPos position) {
            return (position.m_123341_() == min.m_123341_() || position.m_123341_() == max.m_123341_())
                    && (position.m_123343_() == min.m_123343_() || position.m_123343_() == max.m_123343_());
        }

        /**
         * Corner columns and interior blocks have no single outward side and return null. A
         * non-corner edge block lies on exactly one face, so the order of the checks does not
         * change its result.
         */
        @Nullable
        private Direction outwardDirection(BlockPos position) {
            if (isCornerColumn(position)) {
                return null;
            }
            if (position.m_123341_() == min.m_123341_()) {
                return Direction.WEST;
            }
            if (position.m_123341_() == max.m_123341_()) {
                return Direction.EAST;
            }
            if (position.m_123343_() == min.m_123343_()) {
                return Direction.NORTH;
            }
            if (position.m_123343_() == max.m_123343_()) {
                return Direction.SOUTH;
            }
            return null;
        }
    }

    /**
     * Used as a map key. Record equality groups columns whose brick runs have exactly the same
     * bottom and top.
     */
    private record VerticalSpan(int minY, int maxY) {
    }

    /**
     * Horizontal position of a corner column. Value equality lets the corner lookups in
     * discoverBounds use freshly built instances.
     */
    private record Column(int x, int z) {
    }
}
