// Stand-in for Forge 47 net.minecraftforge.fml.ModList: which mod ids are loaded.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    /** stand-in host: the ids the host reports besides the found @Mod ids (game, Forge and the stand-in integrations). */
    public static final List<String> STAND_IN_MODS =
            List.of("minecraft", "forge", "jei", "jade", "ftbquests", "ftblibrary", "immersiveengineering", "athena");

    private static ModList instance = new ModList(STAND_IN_MODS);

    private final Set<String> ids;

    private ModList(Collection<String> ids) {
        this.ids = new LinkedHashSet<>(ids);
    }

    public static ModList get() {
        return instance;
    }

    /** stand-in host: replaces the loaded ids (the mod loader calls this before constructing mods). */
    public static ModList setLoaded(Collection<String> ids) {
        instance = new ModList(ids);
        return instance;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    @Override
    public String toString() {
        return "ModList" + ids;
    }
}
