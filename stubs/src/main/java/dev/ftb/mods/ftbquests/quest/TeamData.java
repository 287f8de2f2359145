// Stand-in for FTB Quests 2001 dev.ftb.mods.ftbquests.quest.TeamData: a team's quest progress (in the stand-in each
// player object is its own team); progress is kept per task id and capped at the task's max progress.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

public final class TeamData {
    private static final Map<Player, TeamData> TEAMS = new IdentityHashMap<>();
    private final Map<Long, Long> progress = new HashMap<>();

    public static TeamData get(Player player) {
        return TEAMS.computeIfAbsent(player, p -> new TeamData());
    }

    public long getProgress(Task task) {
        return progress.getOrDefault(task.id, 0L);
    }

    public void setProgress(Task task, long value) {
        progress.put(task.id, Math.max(0L, Math.min(task.getMaxProgress(), value)));
    }

    public void addProgress(Task task, long amount) {
        setProgress(task, getProgress(task) + amount);
    }

    public boolean isCompleted(Task task) {
        return getProgress(task) >= task.getMaxProgress();
    }

    public boolean isCompleted(Quest quest) { // all its tasks
        return quest.tasks.stream().allMatch(this::isCompleted);
    }

    public boolean canStartTasks(Quest quest) { // every quest it depends on is completed
        return quest.dependencies.stream().allMatch(this::isCompleted);
    }

}
