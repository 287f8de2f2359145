/*
 * Starts the JEI and Jade hosts when ModList reports those mods, and loads quests.json from the
 * data pack folder when ftbquests is loaded. The hosts are kept in static fields so Launcher can
 * check and use them between actions. The other methods take a recipe id, a player or a block
 * position and return plain lines for Launcher to print. Nothing here prints except load's
 * quest-file message and formIeMultiblock's result.
 */
package launcher;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import blusunrize.immersiveengineering.api.multiblocks.MultiblockHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import earth.terrarium.athena.impl.client.AthenaModelHost;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.JeiHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import snownee.jade.impl.JadeHost;

/**
 * Lets the integration stand-ins load the mod's plugins, as each integrated mod would when the game starts, and
 * turns their results into text for the launcher: JEI pages, Jade tooltips, quest progress, Athena model quads.
 */
public final class Integrations {
    /**
     * Stays null unless load found the "jei" mod; Launcher tests it for null before printing
     * opened pages and before clicking.
     */
    public static JeiHost jei;
    public static JadeHost jade;

    private Integrations() {}

    /**
     * Host calls this once, after its first reloadPack. A quest file that fails to load only
     * prints its message, so the host still starts; quests() then checks ServerQuestFile.INSTANCE
     * for null.
     */
    static void load(Host host) {
        if (ModList.get().isLoaded("jei")) jei = JeiHost.start();
        if (ModList.get().isLoaded("jade")) jade = JadeHost.load();
        Path quests = host.pack.resolve("quests.json");
        if (ModList.get().isLoaded("ftbquests") && Files.exists(quests)) {
            try {
                ServerQuestFile.load(quests);
            } catch (Exception exception) {
                System.out.println("quest file not loaded: " + exception.getMessage());
            }
        }
    }

    /** The JEI category page of the recipe with that id. */
    static List<String> showJeiPage(ResourceLocation recipeId) {
        // Walks every recipe type's list and returns the first Recipe whose m_6423_ equals
        // recipeId. Entries that are not Recipe objects are skipped. i is the position within that
        // type's own list, which is what showRecipe takes. Needs jei to have been set by load.
        for (Map.Entry<RecipeType<?>, List<Object>> entry : jei.recipes.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (entry.getValue().get(i) instanceof Recipe<?> recipe && recipe.m_6423_().equals(recipeId)) {
                    return jei.showRecipe(entry.getKey(), i, new GuiGraphics());
                }
            }
        }
        // Launcher's main catches this and prints "! JEI lists no recipe ..." followed by the
        // usage text.
        throw new IllegalArgumentException("JEI lists no recipe " + recipeId);
    }

    static void formIeMultiblock(Player player, ResourceLocation name) {
        // Forms the multiblock at the player's m_20183_ position and prints "formed <name>", or
        // "cancelled" when formMultiblock returns false.
        System.out.println(MultiblockHandler.formMultiblock(name, player, player.m_20183_()) ? "formed " + name : "cancelled");
    }

    static List<String> quests(Player player) {
        List<String> lines = new ArrayList<>();
        // Each quest gives one line, marked " (completed)" when the player's TeamData says so,
        // then one indented line per task as "title: progress/max".
        if (ServerQuestFile.INSTANCE == null) return List.of("no quest file (put quests.json in the data pack folder)");
        for (Quest quest : ServerQuestFile.INSTANCE.quests) {
            lines.add("quest " + quest.title + (TeamData.get(player).isCompleted(quest) ? " (completed)" : ""));
            for (Task task : quest.tasks) {
                lines.add("  " + task.getTitle().getString() + ": " + TeamData.get(player).getProgress(task) + "/" + task.getMaxProgress());
            }
        }
        return lines;
    }

    /** The Jade tooltip and, for blocks with an Athena model, the quads of each face. */
    static List<String> lookAt(Level level, BlockPos pos, Player player) {
        List<String> lines = new ArrayList<>();
        // Jade lines come first with a "[jade]" prefix, then any model lines with "[model]".
        if (jade != null) jade.tooltip(level, pos).forEach(line -> lines.add("[jade] " + line));
        BlockState state = level.m_8055_(pos);
        ResourceLocation block = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        String model = modelOf(block, state);
        if (model != null) {
            try {
                // Every "block/" is removed from the model id, e.g. "minecraft:block/stone"
                // becomes "minecraft:stone" before AthenaModelHost.load.
                AthenaModelHost host = AthenaModelHost.load(new ResourceLocation(model.replace("block/", "")));
                host.faces(level, pos).forEach(line -> lines.add("[model] " + line));
            } catch (Exception exception) {
                lines.add("[model] " + model + ": " + exception.getMessage());
            }
        }
        return lines;
    }

    /** The model that the block's blockstates file gives this state (the first variant whose properties all match). */
    private static String modelOf(ResourceLocation block, BlockState state) {
        // The blockstates JSON is read from the class path; when no such resource exists the
        // method returns null and lookAt prints no model lines.
        String file = "assets/" + block.m_135827_() + "/blockstates/" + block.m_135815_() + ".json";
        try (InputStream in = Integrations.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return null;
            JsonObject variants = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("variants");
            // props is the state's toString. A variant key such as "facing=north,lit=true" is
            // split on commas, and each condition must occur in props between '[' or ',' and ','
            // or ']'. An empty key "" splits to one empty condition, which is skipped, so it
            // matches any state. Variants are tried in the file's order and the first match wins.
            String props = state.toString();
            for (Map.Entry<String, com.google.gson.JsonElement> variant : variants.entrySet()) {
                boolean matches = true;
                for (String condition : variant.getKey().split(",")) {
                    if (!condition.isEmpty() && !props.matches(".*[\\[,]" + condition + "[,\\]].*")) matches = false;
                }
                if (matches) {
                    com.google.gson.JsonElement value = variant.getValue();
                    // An array of variants uses only its first element's "model".
                    return (value.isJsonArray() ? value.getAsJsonArray().get(0) : value).getAsJsonObject().get("model").getAsString();
                }
            }
            return null;
        } catch (Exception exception) {
            // Any failure, such as a file with no "variants" object, yields null, the same as no
            // file at all.
            return null;
        }
    }
}
