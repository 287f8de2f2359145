// Stand-in for FTB Quests 2001 dev.ftb.mods.ftbquests.quest.task.Task: one task of a quest; subclasses keep their own
// settings in NBT (quest file), over the network and in the config screen. The base part is an optional title.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class Task {
    public final long id;
    private final Quest quest;
    private String title = ""; // custom title; empty = the task's own (alt) title

    public Task(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public abstract TaskType getType();

    public Quest getQuest() {
        return quest;
    }

    public long getMaxProgress() { // progress needed to complete
        return 1L;
    }

    public String formatMaxProgress() {
        return Long.toString(getMaxProgress());
    }

    public void writeData(CompoundTag tag) {
        if (!title.isEmpty()) tag.m_128359_("title", title); // putString
    }

    public void readData(CompoundTag tag) {
        title = tag.m_128461_("title"); // getString ("" when absent)
    }

    public void writeNetData(FriendlyByteBuf buffer) {
        buffer.m_130070_(title); // writeUtf
    }

    public void readNetData(FriendlyByteBuf buffer) {
        title = buffer.m_130277_(); // readUtf
    }

    public void fillConfigGroup(ConfigGroup group) {
        group.addString("title", title, value -> title = value, "");
    }

    public MutableComponent getAltTitle() {
        return Component.m_237113_(getType().getDisplayName().getString());
    }

    public Icon getAltIcon() {
        return getType().getIcon();
    }

    public Component getTitle() { // the custom title, else the alt title
        return title.isEmpty() ? getAltTitle() : Component.m_237113_(title);
    }
}
