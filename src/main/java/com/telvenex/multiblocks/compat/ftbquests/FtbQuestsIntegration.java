/*
 * Feeds multiblock formations into FTB Quests progress. init subscribes onSkyMultiblockFormed to
 * the Forge event bus and, when Immersive Engineering is loaded, starts
 * ImmersiveEngineeringFormationBridge. Formations end up in recordFormation, which gives one
 * progress unit to each matching MultiblockFormationTask of the player's team. The task type is
 * registered with FTB Quests when this class is initialized.
 */
package com.telvenex.multiblocks.compat.ftbquests;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.api.SkyMultiblockFormationEvent;
import com.telvenex.multiblocks.compat.immersiveengineering.ImmersiveEngineeringFormationBridge;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

/** Bridges Sky Multiblocks formation callbacks and adapters to FTB Quests progress. */
public final class FtbQuestsIntegration {
    /**
     * MultiblockFormationTask.getType returns this instance, so it must exist before any task of
     * this type is loaded.
     */
    public static final TaskType MULTIBLOCK_FORMATION_TASK = TaskTypes.register(
            ResourceLocation.fromNamespaceAndPath("sky_multiblocks", "multiblock_formation"),
            MultiblockFormationTask::new,
            () -> ItemIcon.getItemIcon(SkyMultiblocks.MULTIBLOCK_WRENCH.get())
    ).setDisplayName(Component.m_237115_("ftbquests.task.sky_multiblocks.multiblock_formation"));

    /**
     * Lets init run only once; a second run would add a duplicate listener and start the bridge
     * again.
     */
    private static boolean initialized;

    private FtbQuestsIntegration() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        MinecraftForge.EVENT_BUS.addListener(FtbQuestsIntegration::onSkyMultiblockFormed);
        if (ModList.get().isLoaded("immersiveengineering")) {
            ImmersiveEngineeringFormationBridge.init();
        }
    }

    public static void recordFormation(
            ServerPlayer player,
            MultiblockFormationTask.Source source,
            ResourceLocation multiblockId
    ) {
        // With no server quest file the formation is ignored.
        ServerQuestFile questFile = ServerQuestFile.INSTANCE;
        if (questFile == null) {
            return;
        }

        TeamData teamData = TeamData.get(player);
        // Every matching task not yet completed for the player's team, in a quest whose
        // dependencies let its tasks start, gets one unit, so one formation can advance several
        // tasks at once.
        for (Task task : questFile.getAllTasks()) {
            if (task instanceof MultiblockFormationTask formationTask
                    && !teamData.isCompleted(formationTask)
                    && teamData.canStartTasks(formationTask.getQuest())
                    && formationTask.matches(source, multiblockId)) {
                teamData.addProgress(formationTask, 1L);
            }
        }
    }

    /**
     * Sky Multiblocks' own formations are tagged SKY_MULTIBLOCKS, so tasks filtered to another
     * source skip them.
     */
    private static void onSkyMultiblockFormed(SkyMultiblockFormationEvent event) {
        recordFormation(
                event.getPlayer(),
                MultiblockFormationTask.Source.SKY_MULTIBLOCKS,
                event.getMultiblockId());
    }
}
