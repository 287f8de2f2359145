/*
 * Defines an FTB Quests task that counts formations and holds three settings: a source filter, a
 * multiblock pattern and a required count. The settings pass through NBT save data, network sync
 * and the config editor. The read paths map an unknown source name to ANY, and every path turns a
 * blank pattern into * and a count below 1 into 1. FtbQuestsIntegration.recordFormation calls
 * matches for each formation and adds one unit when it returns true, so getMaxProgress is the
 * number of formations required.
 */
package com.telvenex.multiblocks.compat.ftbquests;

import com.telvenex.multiblocks.SkyMultiblocks;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * FTB Quests counter for multiblock formations, filtered by source and by multiblock id.
 *
 * <p>The id may be a full id, a namespace wildcard ({@code namespace:*}), a bare path, or {@code *}.
 */
public final class MultiblockFormationTask extends Task {
    private static final String TASK_KEY = "ftbquests.task.sky_multiblocks.multiblock_formation";
    /**
     * Used by the editor, with serializedName as the stored id, displayName as the label and ANY
     * as the default.
     */
    private static final NameMap<Source> SOURCE_MAP = NameMap.of(Source.ANY, List.of(Source.values()))
            .id(Source::serializedName)
            .name(Source::displayName)
            .create();

    private Source source = Source.ANY;
    /**
     * Always trimmed and lower-cased through setMultiblock; * matches every id.
     */
    private String multiblock = "*";
    /**
     * Number of formations required; each writer of this field clamps it to at least 1.
     */
    private long value = 1L;

    public MultiblockFormationTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return FtbQuestsIntegration.MULTIBLOCK_FORMATION_TASK;
    }

    @Override
    public long getMaxProgress() {
        return value;
    }

    @Override
    public void writeData(CompoundTag tag) {
        super.writeData(tag);
        tag.m_128359_("source", source.serializedName());
        tag.m_128359_("multiblock", multiblock);
        tag.m_128356_("value", value);
    }

    @Override
    public void readData(CompoundTag tag) {
        super.readData(tag);
        // byName gives ANY for an unknown or missing name, so the task still loads.
        source = Source.byName(tag.m_128461_("source"));
        setMultiblock(tag.m_128461_("multiblock"));
        value = Math.max(1L, tag.m_128454_("value"));
    }

    /**
     * readNetData must read in this same order: source, multiblock, then value.
     */
    @Override
    public void writeNetData(FriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.m_130070_(source.serializedName());
        buffer.m_130070_(multiblock);
        buffer.m_130103_(value);
    }

    @Override
    public void readNetData(FriendlyByteBuf buffer) {
        super.readNetData(buffer);
        source = Source.byName(buffer.m_130277_());
        setMultiblock(buffer.m_130277_());
        value = Math.max(1L, buffer.m_130258_());
    }

    @Override
    public void fillConfigGroup(ConfigGroup group) {
        super.fillConfigGroup(group);
        group.addEnum("source", source, selected -> source = selected, SOURCE_MAP, Source.ANY)
                .setNameKey(TASK_KEY + ".source");
        group.addString("multiblock", multiblock, this::setMultiblock, "*")
                .setNameKey(TASK_KEY + ".multiblock");
        // The editor's lower bound is 1, and the setter clamps again as well.
        group.addLong("value", value, required -> value = Math.max(1L, required), 1L, 1L, Long.MAX_VALUE)
                .setNameKey(TASK_KEY + ".value");
    }

    @Override
    public MutableComponent getAltTitle() {
        Component target = targetName();
        if (value == 1L) {
            return Component.m_237110_(TASK_KEY + ".title", target);
        }
        return Component.m_237110_(TASK_KEY + ".title.count", target, formatMaxProgress());
    }

    @Override
    public Icon getAltIcon() {
        return ItemIcon.getItemIcon(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
    }

    /**
     * Checks the source first, and ANY accepts every source. Then the first pattern rule that
     * applies decides: * matches everything; "ns:*" compares only the prefix with
     * formedId.m_135827_(); a pattern without a colon compares only m_135815_(); anything else
     * must equal the full id. Example: the pattern "mymod:*" compares "mymod" with the formed id's
     * m_135827_ value.
     */
    boolean matches(Source formedSource, ResourceLocation formedId) {
        if (source != Source.ANY && source != formedSource) {
            return false;
        }
        if ("*".equals(multiblock)) {
            return true;
        }
        if (multiblock.endsWith(":*")) {
            return formedId.m_135827_().equals(multiblock.substring(0, multiblock.length() - 2));
        }
        if (!multiblock.contains(":")) {
            return formedId.m_135815_().equals(multiblock);
        }
        // Reached only by patterns that contain a colon and don't end in ":*"; the pattern is
        // parsed again on every call.
        ResourceLocation expected = ResourceLocation.m_135820_(multiblock);
        return formedId.equals(expected);
    }

    /**
     * A null or blank input becomes *, so clearing the editor field matches every multiblock;
     * lower-casing makes "Foo" and "foo" the same pattern.
     */
    private void setMultiblock(String value) {
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        this.multiblock = normalized.isEmpty() ? "*" : normalized;
    }

    /**
     * For the * pattern, names the source instead, for example the key ending in
     * .target.immersive_engineering.
     */
    private Component targetName() {
        if (!"*".equals(multiblock)) {
            return Component.m_237113_(multiblock);
        }
        return Component.m_237115_(TASK_KEY + ".target." + source.serializedName());
    }

    public enum Source {
        ANY("any"),
        SKY_MULTIBLOCKS("sky_multiblocks"),
        IMMERSIVE_ENGINEERING("immersive_engineering");

        /**
         * This string is what NBT, the network and the editor store; changing one makes saved
         * tasks read back as ANY.
         */
        private final String serializedName;

        Source(String serializedName) {
            this.serializedName = serializedName;
        }

        String serializedName() {
            return serializedName;
        }

        Component displayName() {
            return Component.m_237115_(TASK_KEY + ".source." + serializedName);
        }

        /**
         * Scans all three constants; a null or unmatched name gives ANY.
         */
        static Source byName(String name) {
            for (Source source : values()) {
                if (source.serializedName.equals(name)) {
                    return source;
                }
            }
            return ANY;
        }
    }
}
