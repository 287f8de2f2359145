/*
 * Checks the multiblock formation quest task against formations from both sources. It loads a
 * two-quest file whose eleven tasks differ in source, multiblock pattern and value, forms one
 * structure with the wrench and two Immersive Engineering multiblocks, and compares each task's
 * progress for the host player's team. A Forge listener, added once, cancels any IE formation
 * clicked at a marker position. The second test edits a task through its config group, checks the
 * title derived from its settings, and round-trips the task through NBT and a network buffer.
 */
package com.telvenex.multiblocks.compat.ftbquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blusunrize.immersiveengineering.api.multiblocks.MultiblockHandler;
import com.telvenex.multiblocks.SkyMultiblocks;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 20 and 21: the multiblock formation task gains progress from Sky Multiblocks and Immersive Engineering formations. */
class FtbQuestsIntegrationTest {
    /**
     * Marker position: the listener below cancels any Immersive Engineering formation clicked
     * here, so the crusher formed at it must add no progress.
     */
    private static final BlockPos CANCELLED_AT = new BlockPos(-777, 0, -777);
    private static boolean listening;
    // Tasks 11-21: what each matches, then the progress one lithifier formation and one coke oven give.
    private static final String QUESTS = "{\"quests\": [{\"id\": 1, \"title\": \"Q\", \"tasks\": ["
            + task(11, "", "", 5) + "," + task(12, "sky_multiblocks", "nothing_skyward:*", 1) + ","
            + task(13, "sky_multiblocks", " Stormwater_LITHIFIER ", 1) + "," + task(14, "any", "nothing_skyward:stormwater_lithifier", 3) + ","
            + task(15, "immersive_engineering", "multiblocks/coke_oven", 2) + ","
            + task(16, "immersive_engineering", "nothing_skyward:stormwater_lithifier", 1) + ","
            + task(17, "sky_multiblocks", "sky_multiblocks:*", 1) + "," + task(18, "any", "lithifier", 1) + ","
            + task(19, "any", "other:stormwater_lithifier", 1) + "," + task(20, "bogus", "immersiveengineering:*", 0) + "]},"
            // Task 21 matches every formation, but its quest waits for quest 1.
            + "{\"id\": 2, \"dependencies\": [1], \"tasks\": [" + task(21, "", "", 1) + "]}]}";

    /**
     * Builds one task object with source and multiblock inserted verbatim, so task 13 reaches the
     * quest file with its spaces and capitals intact.
     */
    private static String task(int id, String source, String multiblock, int value) {
        return "{\"id\": " + id + ", \"type\": \"sky_multiblocks:multiblock_formation\", \"source\": \"" + source
                + "\", \"multiblock\": \"" + multiblock + "\", \"value\": " + value + "}";
    }

    @Test
    void formationsAdvanceMatchingTasks(@TempDir Path dir) throws Exception {
        Host host = new Host(Path.of("example-pack"));
        List<Task> tasks = load(dir);
        // The Forge event bus is a static field, so the static flag keeps the cancelling listener
        // from being added a second time if this method runs again in the same JVM.
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener((MultiblockHandler.MultiblockFormEvent event) -> {
                if (event.getClickedBlock().equals(CANCELLED_AT)) event.setCanceled(true);
            });
        }
        // A stormwater lithifier formed with the wrench (nothing_skyward:stormwater_lithifier).
        BlockPos center = new BlockPos(0, 65, 2);
        // The block below the center and the center block itself make up the structure that the
        // wrench click then forms.
        host.level.m_7731_(center.m_7495_(), Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true), 3);
        host.level.m_7731_(center, Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3), 3);
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        host.rightClick(center, Direction.UP, InteractionHand.MAIN_HAND, false);
        // Only tasks 11 to 14 count the lithifier. Task 13 matches because its pattern is trimmed,
        // lowercased and compared with the path alone. Task 16 has the wrong source, tasks 17 and
        // 19 the wrong namespace, and task 18's "lithifier" is only part of the path. Task 21
        // stays 0 while quest 1 is unfinished.
        assertEquals(List.of(1L, 1L, 1L, 1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L), progress(host, tasks));
        // Immersive Engineering formations; a cancelled one does not count.
        assertTrue(MultiblockHandler.formMultiblock(new ResourceLocation("immersiveengineering:multiblocks/coke_oven"), host.player, BlockPos.f_121853_));
        // Clicking at the marker makes the listener cancel the event, so formMultiblock returns
        // false and the crusher changes no progress below.
        assertFalse(MultiblockHandler.formMultiblock(new ResourceLocation("immersiveengineering:multiblocks/crusher"), host.player, CANCELLED_AT));
        // The coke oven adds 1 to task 11 (now 2 of 5) and to task 15, whose namespace-less
        // pattern matches the path. It also adds 1 to task 20, whose unknown source does not stop
        // it counting. Task 21 still waits on quest 1.
        assertEquals(List.of(2L, 1L, 1L, 1L, 1L, 0L, 0L, 0L, 0L, 1L, 0L), progress(host, tasks));
        // Max progress equals each task's value, except task 20, whose value 0 becomes 1.
        assertEquals(List.of(5L, 1L, 1L, 3L, 2L, 1L, 1L, 1L, 1L, 1L, 1L), tasks.stream().map(Task::getMaxProgress).toList());
    }

    @Test
    void taskSettingsEditSaveAndSync(@TempDir Path dir) throws Exception {
        new Host(Path.of("example-pack"));
        List<Task> tasks = load(dir);
        // Titles come from the settings. The count shows for values 5 and 3 but not for 1, and
        // task 13's pattern appears trimmed and lowercased.
        assertEquals(List.of("Form any multiblock 5 times", "Form nothing_skyward:*", "Form stormwater_lithifier",
                "Form nothing_skyward:stormwater_lithifier 3 times"), tasks.subList(0, 4).stream().map(t -> t.getTitle().getString()).toList());
        Task task = tasks.get(1);
        ConfigGroup group = new ConfigGroup("task");
        task.fillConfigGroup(group);
        // The title entry is empty because no task in the file sets one.
        assertEquals("[title = , source = sky_multiblocks, multiblock = nothing_skyward:*, value = 1]", group.values.toString());
        assertEquals("ftbquests.task.sky_multiblocks.multiblock_formation.multiblock", group.get("multiblock").getNameKey());
        // The editor refuses an unknown source, although the file load accepted task 20 with one.
        assertFalse(group.get("source").setFromText("bogus"));
        assertTrue(group.get("source").setFromText("immersive_engineering"));
        // Likewise a value of 0 is refused here, while task 20 loaded with 0 and got a max
        // progress of 1.
        assertFalse(group.get("value").setFromText("0"));
        assertTrue(group.get("value").setFromText("4"));
        assertTrue(group.get("multiblock").setFromText(" IE:Coke "));
        // The pattern is trimmed and lowercased, and the count 4 now shows.
        assertEquals("Form ie:coke 4 times", task.getTitle().getString());
        assertTrue(group.get("multiblock").setFromText(""));
        // An empty pattern means any multiblock of the chosen source, so the title names the
        // source instead.
        assertEquals("Form any Immersive Engineering multiblock 4 times", task.getTitle().getString());

        CompoundTag saved = new CompoundTag();
        task.writeData(saved);
        // The empty pattern is saved as "*" and the value as a long; the unset title is left out.
        assertEquals("{multiblock:\"*\",source:\"immersive_engineering\",value:4L}", saved.toString());
        // The read and synced copies get unused ids 98 and 99 in the same quest, and only their
        // settings are compared.
        Task read = FtbQuestsIntegration.MULTIBLOCK_FORMATION_TASK.createTask(98, task.getQuest());
        read.readData(saved);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        read.writeNetData(buffer);
        Task synced = FtbQuestsIntegration.MULTIBLOCK_FORMATION_TASK.createTask(99, task.getQuest());
        synced.readNetData(buffer);
        CompoundTag again = new CompoundTag();
        synced.writeData(again);
        // Equal NBT shows that reading, writing to the network buffer and reading back lose no
        // setting.
        assertEquals(saved, again);
    }

    /**
     * Writes the quest JSON into the temporary folder, loads it as the server quest file and
     * returns its tasks in file order, which the progress lists rely on.
     */
    private static List<Task> load(Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("quests.json"), QUESTS);
        return ServerQuestFile.load(file).getAllTasks();
    }

    /**
     * Reads each task's progress for the host player's team, lined up with the order load
     * returned.
     */
    private static List<Long> progress(Host host, List<Task> tasks) {
        return tasks.stream().map(task -> TeamData.get(host.player).getProgress(task)).toList();
    }
}
