/*
 * Keeps a per-level, saved list of formed multiblock placements, each a definition id, a centre
 * position and an orientation made of rotation and mirroring. load rebuilds the list from the
 * "Structures" compound list, skipping entries whose id is null or whose rotation is not a quarter
 * turn, and m_7176_ writes the same keys back. The mutators call m_77762_ only when the list
 * changes. removeIf also hands back what it removed.
 */
package com.telvenex.multiblocks.state;

import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class FormedMultiblockData extends SavedData {
    private static final String DATA_NAME = "sky_multiblocks";
    private final List<FormedInstance> entries = new ArrayList<>();
    private final List<FormedInstance> entriesView =
            Collections.unmodifiableList(entries);

    public static FormedMultiblockData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                FormedMultiblockData::load,
                FormedMultiblockData::new,
                DATA_NAME
        );
    }

    public static FormedMultiblockData load(CompoundTag root) {
        FormedMultiblockData data = new FormedMultiblockData();
        ListTag list = root.m_128437_("Structures", 10);
        for (Tag rawEntry : list) {
            CompoundTag entry = (CompoundTag) rawEntry;
            // Entries for which m_135820_ yields null are skipped, not kept with a placeholder id.
            ResourceLocation definitionId = ResourceLocation.m_135820_(entry.m_128461_("Definition"));
            if (definitionId == null) {
                continue;
            }
            // floorMod brings any stored angle into 0..359: -90 becomes 270 and 450 becomes 90,
            // while 45 fails the check below and the entry is dropped.
            int rotation = Math.floorMod(entry.m_128451_("Rotation"), 360);
            if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
                continue;
            }
            data.entries.add(new FormedInstance(
                    definitionId,
                    BlockPos.m_122022_(entry.m_128454_("Center")),
                    new SkyMultiblockDefinition.Orientation(
                            rotation,
                            entry.m_128471_("Mirrored")
                    )
            ));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag list = new ListTag();
        for (FormedInstance formed : this.entries) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Definition", formed.definitionId().toString());
            entry.m_128356_("Center", formed.center().m_121878_());
            // Writes the rotation held by the instance, so a value normalized at load is saved
            // normalized.
            entry.m_128405_("Rotation", formed.orientation().rotation());
            entry.m_128379_("Mirrored", formed.orientation().mirrored());
            list.add(entry);
        }
        root.m_128365_("Structures", list);
        return root;
    }

    public List<FormedInstance> entries() {
        return List.copyOf(this.entries);
    }

    public List<FormedInstance> entriesView() {
        return this.entriesView;
    }

    /**
     * Matches on all three record components, so the same definition and centre with another
     * orientation is not contained.
     */
    public boolean contains(FormedInstance candidate) {
        return this.entries.contains(candidate);
    }

    /**
     * Ignores orientation, so the count can exceed one: add blocks only exact duplicates, and
     * other orientations at the same centre are allowed.
     */
    public long countAtCenter(ResourceLocation definitionId, BlockPos center) {
        return this.entries.stream()
                .filter(entry -> entry.definitionId().equals(definitionId)
                        && entry.center().equals(center))
                .count();
    }

    public void add(FormedInstance formed) {
        if (!this.entries.contains(formed)) {
            this.entries.add(formed);
            m_77762_();
        }
    }

    public boolean remove(FormedInstance formed) {
        boolean changed = this.entries.remove(formed);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    /**
     * Collects the removed entries in list order and calls m_77762_ once, only if anything was
     * removed.
     */
    public List<FormedInstance> removeIf(Predicate<FormedInstance> predicate) {
        List<FormedInstance> removed = new ArrayList<>();
        this.entries.removeIf(entry -> {
            if (!predicate.test(entry)) {
                return false;
            }
            removed.add(entry);
            return true;
        });
        if (!removed.isEmpty()) {
            m_77762_();
        }
        return removed;
    }

    public record FormedInstance(
            ResourceLocation definitionId,
            BlockPos center,
            SkyMultiblockDefinition.Orientation orientation
    ) {
        public FormedInstance {
            // The centre passes through m_7949_ so that equality checks compare the stored
            // position.
            center = center.m_7949_();
        }
    }
}
