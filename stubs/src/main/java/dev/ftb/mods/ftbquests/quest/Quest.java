// Stand-in for FTB Quests 2001 dev.ftb.mods.ftbquests.quest.Quest: a quest of the quest file, holding its tasks and
// the quests it depends on.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import java.util.ArrayList;
import java.util.List;

public final class Quest {
    public final long id;
    public final String title;
    public final List<Task> tasks = new ArrayList<>();
    public final List<Quest> dependencies = new ArrayList<>();

    public Quest(long id, String title) { // stand-in host ctor (the real one takes the chapter)
        this.id = id;
        this.title = title;
    }
}
