// stand-in host: loads a data pack folder the way the game's server start and /reload do (tags, then recipes).
package net.minecraft.server.packs;

import java.nio.file.Path;
import net.minecraft.server.packs.resources.FolderResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeManager;

public final class DataPacks {
    private DataPacks() {
    }

    // Loads item and block tags, then the recipes into the given manager; returns the ResourceManager for the
    // AddReloadListenerEvent listeners (each then runs reloadNow with it).
    public static ResourceManager load(Path packFolder, RecipeManager recipes) {
        ResourceManager resources = new FolderResourceManager(packFolder);
        TagKey.load(resources);
        recipes.load(resources);
        return resources;
    }
}
