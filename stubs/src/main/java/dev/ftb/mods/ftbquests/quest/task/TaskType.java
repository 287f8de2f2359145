// Stand-in for FTB Quests 2001 dev.ftb.mods.ftbquests.quest.task.TaskType: a registered kind of task with its provider.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class TaskType {
    @FunctionalInterface
    public interface Provider {
        Task create(long id, Quest quest);
    }

    private final ResourceLocation typeId;
    private final Provider provider;
    private final Supplier<Icon> iconSupplier;
    private Component displayName;

    TaskType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
        this.typeId = typeId;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public TaskType setDisplayName(Component name) {
        this.displayName = name;
        return this;
    }

    public Component getDisplayName() { // default: ftbquests.task.<ns>.<path>
        return displayName != null ? displayName
                : Component.m_237115_("ftbquests.task." + typeId.m_135827_() + "." + typeId.m_135815_());
    }

    public Icon getIcon() {
        return iconSupplier.get();
    }

    public Task createTask(long id, Quest quest) {
        return provider.create(id, quest);
    }
}
