/*
 * Keeps a per-level, saved list of steelworks records, each an inclusive bounding box, an exhaust
 * position and five lists of component positions. load rebuilds the list from the "Structures"
 * compound list and m_7176_ writes it back under the same keys, so the two must stay in step. load
 * drops records whose box is inverted on any axis or that lack any component list. add and remove
 * call m_77762_ only when the list actually changes. The nested record normalizes its positions on
 * construction and supplies the geometry checks: size, centre, containment, shell ownership and
 * box overlap.
 */
package com.telvenex.multiblocks.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CementationSteelworksData extends SavedData {
    private static final String DATA_NAME = "sky_multiblocks_cementation_steelworks";
    private final List<SteelworksInstance> entries = new ArrayList<>();
    /**
     * Live read-only wrapper over entries: later add/remove calls show through it, unlike the
     * snapshot returned by entries().
     */
    private final List<SteelworksInstance> entriesView =
            Collections.unmodifiableList(entries);

    /**
     * The same DATA_NAME keys both the load path and the no-argument constructor passed to
     * m_164861_.
     */
    public static CementationSteelworksData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                CementationSteelworksData::load,
                CementationSteelworksData::new,
                DATA_NAME
        );
    }

    public static CementationSteelworksData load(CompoundTag root) {
        CementationSteelworksData data = new CementationSteelworksData();
        // Tag type 10 is the NBT compound type, so only compound elements are listed and the cast
        // below holds.
        ListTag structures = root.m_128437_("Structures", 10);
        for (Tag rawStructure : structures) {
            CompoundTag structure = (CompoundTag) rawStructure;
            // Positions are stored as the long that m_121878_ produces on save, and m_122022_
            // turns it back into a BlockPos.
            BlockPos min = BlockPos.m_122022_(structure.m_128454_("Min"));
            BlockPos max = BlockPos.m_122022_(structure.m_128454_("Max"));
            // An inverted box is dropped, not repaired: min x 5 with max x 3 skips the record.
            if (min.m_123341_() > max.m_123341_() || min.m_123342_() > max.m_123342_()
                    || min.m_123343_() > max.m_123343_()) {
                continue;
            }
            List<BlockPos> controllers = readPositions(structure, "Controllers");
            List<BlockPos> thermalCores = readPositions(structure, "ThermalCores");
            List<BlockPos> inputPorts = readPositions(structure, "InputPorts");
            List<BlockPos> carbonPorts = readPositions(structure, "CarbonPorts");
            List<BlockPos> outputPorts = readPositions(structure, "OutputPorts");
            // Every component list needs at least one position; the exhaust is read without any
            // check.
            if (controllers.isEmpty() || thermalCores.isEmpty() || inputPorts.isEmpty()
                    || carbonPorts.isEmpty() || outputPorts.isEmpty()) {
                continue;
            }
            data.entries.add(new SteelworksInstance(
                    min,
                    max,
                    BlockPos.m_122022_(structure.m_128454_("Exhaust")),
                    controllers,
                    thermalCores,
                    inputPorts,
                    carbonPorts,
                    outputPorts
            ));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag structures = new ListTag();
        // Records are written in list order, with each component list under the key load reads it
        // from.
        for (SteelworksInstance formed : this.entries) {
            CompoundTag structure = new CompoundTag();
            structure.m_128356_("Min", formed.min().m_121878_());
            structure.m_128356_("Max", formed.max().m_121878_());
            structure.m_128356_("Exhaust", formed.exhaust().m_121878_());
            writePositions(structure, "Controllers", formed.controllers());
            writePositions(structure, "ThermalCores", formed.thermalCores());
            writePositions(structure, "InputPorts", formed.inputPorts());
            writePositions(structure, "CarbonPorts", formed.carbonPorts());
            writePositions(structure, "OutputPorts", formed.outputPorts());
            structures.add(structure);
        }
        root.m_128365_("Structures", structures);
        return root;
    }

    /**
     * Snapshot copy: later changes to the data do not show in it.
     */
    public List<SteelworksInstance> entries() {
        return List.copyOf(this.entries);
    }

    public List<SteelworksInstance> entriesView() {
        return this.entriesView;
    }

    /**
     * Duplicates are found by record equality, which compares every component, lists by content;
     * only a real insertion calls m_77762_.
     */
    public void add(SteelworksInstance formed) {
        if (!this.entries.contains(formed)) {
            this.entries.add(formed);
            m_77762_();
        }
    }

    /**
     * Removes the first equal record and reports whether one was found, calling m_77762_ only
     * then.
     */
    public boolean remove(SteelworksInstance formed) {
        boolean changed = this.entries.remove(formed);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    private static List<BlockPos> readPositions(CompoundTag root, String key) {
        List<BlockPos> positions = new ArrayList<>();
        // Tag type 4 is the NBT long type; that filter is what makes the LongTag cast safe.
        ListTag list = root.m_128437_(key, 4);
        for (Tag rawPosition : list) {
            positions.add(BlockPos.m_122022_(((LongTag) rawPosition).m_7046_()));
        }
        return positions;
    }

    private static void writePositions(
            CompoundTag root,
            String key,
            List<BlockPos> positions
    ) {
        // An empty list is still written, so load finds the key but skips the record as missing
        // components.
        ListTag list = new ListTag();
        for (BlockPos position : positions) {
            list.add(LongTag.m_128882_(position.m_121878_()));
        }
        root.m_128365_(key, list);
    }

    public record SteelworksInstance(
            net.minecraft.core.BlockPos min,
            net.minecraft.core.BlockPos max,
            net.minecraft.core.BlockPos exhaust,
            List<BlockPos> controllers,
            List<BlockPos> thermalCores,
            List<BlockPos> inputPorts,
            List<BlockPos> carbonPorts,
            List<BlockPos> outputPorts
    ) {
        /**
         * Every position goes through m_7949_, and Stream.toList gives unmodifiable lists; a null
         * argument throws.
         */
        public SteelworksInstance {
            min = min.m_7949_();
            max = max.m_7949_();
            exhaust = exhaust.m_7949_();
            controllers = immutablePositions(controllers);
            thermalCores = immutablePositions(thermalCores);
            inputPorts = immutablePositions(inputPorts);
            carbonPorts = immutablePositions(carbonPorts);
            outputPorts = immutablePositions(outputPorts);
        }

        /**
         * Bounds are inclusive, hence the +1: min x 2 and max x 4 give width 3.
         */
        public int width() {
            return this.max.m_123341_() - this.min.m_123341_() + 1;
        }

        public int height() {
            return this.max.m_123342_() - this.min.m_123342_() + 1;
        }

        public int depth() {
            return this.max.m_123343_() - this.min.m_123343_() + 1;
        }

        /**
         * Nine per thermal core: three cores give 27.
         */
        public int ironCapacity() {
            return this.thermalCores.size() * 9;
        }

        /**
         * + binds tighter than >>, so each axis is (min+max)>>1, which rounds toward negative
         * infinity: min -3, max 0 gives -2.
         */
        public BlockPos centerForEffects() {
            return new BlockPos(
                    this.min.m_123341_() + this.max.m_123341_() >> 1,
                    this.min.m_123342_() + this.max.m_123342_() >> 1,
                    this.min.m_123343_() + this.max.m_123343_() >> 1
            );
        }

        /**
         * Inclusive on every axis, so positions on the faces count as inside.
         */
        public boolean boundsContain(BlockPos position) {
            return position.m_123341_() >= this.min.m_123341_()
                    && position.m_123341_() <= this.max.m_123341_()
                    && position.m_123342_() >= this.min.m_123342_()
                    && position.m_123342_() <= this.max.m_123342_()
                    && position.m_123343_() >= this.min.m_123343_()
                    && position.m_123343_() <= this.max.m_123343_();
        }

        public boolean owns(BlockPos position) {
            if (!boundsContain(position)) {
                return false;
            }
            // Only the outer shell and the controllers belong to the structure, not the interior.
            boolean shell = position.m_123341_() == this.min.m_123341_()
                    || position.m_123341_() == this.max.m_123341_()
                    || position.m_123342_() == this.min.m_123342_()
                    || position.m_123342_() == this.max.m_123342_()
                    || position.m_123343_() == this.min.m_123343_()
                    || position.m_123343_() == this.max.m_123343_();
            return shell || this.controllers.contains(position);
        }

        /**
         * Inclusive overlap test: boxes that only share a face intersect, for example this max x 4
         * against other min x 4.
         */
        public boolean intersects(SteelworksInstance other) {
            return this.min.m_123341_() <= other.max.m_123341_()
                    && this.max.m_123341_() >= other.min.m_123341_()
                    && this.min.m_123342_() <= other.max.m_123342_()
                    && this.max.m_123342_() >= other.min.m_123342_()
                    && this.min.m_123343_() <= other.max.m_123343_()
                    && this.max.m_123343_() >= other.min.m_123343_();
        }

        /**
         * Copies the positions into a new unmodifiable list; the caller's list is not kept.
         */
        private static List<BlockPos> immutablePositions(List<BlockPos> positions) {
            return positions.stream()
                    .map(BlockPos::m_7949_)
                    .toList();
        }
    }
}
