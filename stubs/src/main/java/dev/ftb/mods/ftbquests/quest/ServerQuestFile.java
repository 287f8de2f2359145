// Stand-in for FTB Quests 2001 dev.ftb.mods.ftbquests.quest.ServerQuestFile: the server's quest book. The stand-in
// host loads it from a JSON file: {"quests": [{"id": 1, "title": "...", "dependencies": [quest ids, optional],
// "tasks": [{"id": 2, "type": "ns:path", ...}]}]};
// each task is created through its registered type's provider and reads its settings (the task object's other keys
// as NBT: strings, booleans, integers as longs, other numbers as doubles, objects as compounds) with readData.
package dev.ftb.mods.ftbquests.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ServerQuestFile {
    public static ServerQuestFile INSTANCE; // null while no quest file is loaded

    public final List<Quest> quests = new ArrayList<>();

    public List<Task> getAllTasks() {
        List<Task> tasks = new ArrayList<>();
        quests.forEach(q -> tasks.addAll(q.tasks));
        return tasks;
    }

    // stand-in host: reads the quest file and makes it INSTANCE. An unknown task type fails the load.
    public static ServerQuestFile load(Path file) throws IOException {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(file)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ServerQuestFile questFile = new ServerQuestFile();
        for (JsonElement questElement : root.getAsJsonArray("quests")) {
            JsonObject questJson = questElement.getAsJsonObject();
            Quest quest = new Quest(questJson.get("id").getAsLong(), questJson.has("title") ? questJson.get("title").getAsString() : "");
            for (JsonElement taskElement : questJson.getAsJsonArray("tasks")) {
                JsonObject taskJson = taskElement.getAsJsonObject();
                ResourceLocation typeId = new ResourceLocation(taskJson.get("type").getAsString());
                TaskType type = TaskTypes.TYPES.get(typeId);
                if (type == null) throw new IOException("unknown task type " + typeId + " in " + file);
                Task task = type.createTask(taskJson.get("id").getAsLong(), quest);
                task.readData(toTag(taskJson));
                quest.tasks.add(task);
            }
            questFile.quests.add(quest);
        }
        for (JsonElement questElement : root.getAsJsonArray("quests")) {
            JsonObject questJson = questElement.getAsJsonObject();
            if (!questJson.has("dependencies")) continue;
            Quest quest = questFile.quest(questJson.get("id").getAsLong(), file);
            for (JsonElement id : questJson.getAsJsonArray("dependencies")) quest.dependencies.add(questFile.quest(id.getAsLong(), file));
        }
        INSTANCE = questFile;
        return questFile;
    }

    private Quest quest(long id, Path file) throws IOException {
        for (Quest quest : quests) if (quest.id == id) return quest;
        throw new IOException("unknown quest " + id + " in " + file);
    }

    private static CompoundTag toTag(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                tag.m_128365_(key, toTag(value.getAsJsonObject())); // put
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) tag.m_128379_(key, primitive.getAsBoolean()); // putBoolean
                else if (primitive.isString()) tag.m_128359_(key, primitive.getAsString()); // putString
                else if (primitive.getAsDouble() == Math.rint(primitive.getAsDouble())) tag.m_128356_(key, primitive.getAsLong()); // putLong
                else tag.m_128347_(key, primitive.getAsDouble()); // putDouble
            }
        }
        return tag;
    }
}
