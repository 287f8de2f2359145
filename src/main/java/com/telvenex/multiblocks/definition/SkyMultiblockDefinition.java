package com.telvenex.multiblocks.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.telvenex.multiblocks.SkyMultiblocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * A multiblock read from {@code data/<namespace>/multiblocks/<path>.json}; its id is
 * {@code <namespace>:<path>}. The pattern is stored once, unrotated, and turned into every
 * orientation when the definition is built, so lookups during play do no arithmetic beyond a
 * map read.
 */
public final class SkyMultiblockDefinition {
    /** The formation item of a file that names none: the mod's wrench. */
    private static final ResourceLocation WRENCH_ID =
            ResourceLocation.fromNamespaceAndPath(SkyMultiblocks.MOD_ID, "multiblock_wrench");
    private static final List<Integer> QUARTER_TURNS = List.of(0, 90, 180, 270);
    /** "unform" is the only policy the manager acts on; "ignore" leaves the structure formed. */
    private static final Set<String> POLICIES = Set.of("unform", "ignore");

    private final ResourceLocation id;
    private final String displayName;
    private final Block centerBlock;
    private final Item formationItem;
    private final Formation formation;
    private final Counting counting;
    private final Presentation presentation;
    private final Validation validation;
    private final Destruction destruction;
    private final FormedState formedState;
    private final List<Orientation> orientations;
    /** All eight orientations are kept, so instances saved under an older file still resolve. */
    private final Map<Orientation, List<RelativePart>> partsByOrientation = new HashMap<>();
    private final Map<Orientation, Set<BlockPos>> offsetsByOrientation = new HashMap<>();

    private SkyMultiblockDefinition(ResourceLocation id, String displayName, Block centerBlock,
                                    @Nullable Item formationItem, Formation formation, Counting counting,
                                    Presentation presentation, Validation validation,
                                    Destruction destruction, FormedState formedState,
                                    List<Orientation> orientations, List<RelativePart> parts) {
        this.id = id;
        this.displayName = displayName;
        this.centerBlock = centerBlock;
        this.formationItem = formationItem;
        this.formation = formation;
        this.counting = counting;
        this.presentation = presentation;
        this.validation = validation;
        this.destruction = destruction;
        this.formedState = formedState;
        this.orientations = List.copyOf(orientations);
        for (int rotation : QUARTER_TURNS) {
            for (boolean mirrored : new boolean[]{false, true}) {
                Orientation orientation = new Orientation(rotation, mirrored);
                List<RelativePart> oriented = new ArrayList<>(parts.size());
                Set<BlockPos> offsets = new HashSet<>();
                for (RelativePart part : parts) {
                    BlockPos offset = orient(part.offset(), orientation);
                    oriented.add(new RelativePart(offset, part.part()));
                    offsets.add(offset);
                }
                partsByOrientation.put(orientation, List.copyOf(oriented));
                offsetsByOrientation.put(orientation, Set.copyOf(offsets));
            }
        }
    }

    /**
     * Reads one definition file. Missing optional keys take their defaults; anything malformed
     * throws JsonParseException (wrong JSON shape) or IllegalArgumentException (bad value, unknown
     * block or item), whose message names the offending key.
     */
    public static SkyMultiblockDefinition parse(ResourceLocation id, JsonObject json) {
        String displayName = string(json, "", "display_name", id.toString());

        Map<Character, KeyEntry> key = readKey(json);
        Block centerBlock = null;
        char centerSymbol = 0;
        for (Map.Entry<Character, KeyEntry> entry : key.entrySet()) {
            if (!entry.getValue().center()) {
                continue;
            }
            if (centerBlock != null) {
                throw new IllegalArgumentException("key marks two centers, '" + centerSymbol + "' and '"
                        + entry.getKey() + "'; exactly one entry may have \"center\": true");
            }
            centerSymbol = entry.getKey();
            centerBlock = entry.getValue().part().block();
        }
        if (centerBlock == null) {
            throw new IllegalArgumentException("key has no center; mark one block entry with \"center\": true");
        }
        List<RelativePart> parts = readPattern(json, key, centerSymbol);

        JsonObject formationJson = section(json, "formation");
        boolean requiresMatchingItem = bool(formationJson, "formation.", "requires_matching_item", true);
        ResourceLocation itemId = formationJson.has("item")
                ? location(string(formationJson, "formation.", "item", null), "formation.item")
                : WRENCH_ID;
        Item formationItem = item(itemId, "formation.item");
        boolean consumeItem = bool(formationJson, "formation.", "consume_item", false);
        String remainder = string(formationJson, "formation.", "item_remainder", null);
        Formation formation = new Formation(
                bool(formationJson, "formation.", "allow_off_hand", false),
                requiresMatchingItem,
                consumeItem,
                integer(formationJson, "formation.", "consume_count", 1),
                bool(formationJson, "formation.", "consume_in_creative", false),
                // The wrench promises one durability per formation; other items are not damaged
                // unless the file asks for it.
                integer(formationJson, "formation.", "damage_item", itemId.equals(WRENCH_ID) ? 1 : 0),
                remainder == null ? null : item(location(remainder, "formation.item_remainder"),
                        "formation.item_remainder"),
                integer(formationJson, "formation.", "cooldown_ticks", 0));

        JsonObject orientationsJson = section(json, "orientations");
        List<Orientation> orientations = readOrientations(orientationsJson);

        JsonObject countingJson = section(json, "counting");
        Counting counting = new Counting(
                integer(countingJson, "counting.", "max_structures_per_center", 1),
                bool(countingJson, "counting.", "allow_shared_blocks", false));

        JsonObject presentationJson = section(json, "presentation");
        Presentation presentation = new Presentation(
                bool(presentationJson, "presentation.", "show_invalid_part_feedback", true),
                bool(presentationJson, "presentation.", "play_formation_effects", true),
                bool(presentationJson, "presentation.", "play_unform_effects", true));

        JsonObject validationJson = section(json, "validation");
        Validation validation = new Validation(
                integer(validationJson, "validation.", "interval_ticks", 20),
                string(validationJson, "validation.", "invalid_structure", "unform"));

        JsonObject destructionJson = section(json, "destruction");
        Destruction destruction = new Destruction(
                string(destructionJson, "destruction.", "center_broken", "unform"),
                string(destructionJson, "destruction.", "part_broken", "unform"),
                string(destructionJson, "destruction.", "explosion_damage", "unform"));

        JsonObject formedStateJson = section(json, "formed_state");
        String replacement = string(formedStateJson, "formed_state.", "center_replacement", null);
        FormedState formedState = new FormedState(replacement == null ? null
                : block(location(replacement, "formed_state.center_replacement"),
                "formed_state.center_replacement"));

        return new SkyMultiblockDefinition(id, displayName, centerBlock, formationItem, formation, counting,
                presentation, validation, destruction, formedState, orientations, parts);
    }

    public ResourceLocation id() {
        return id;
    }

    /** Shown in chat messages; defaults to the id. */
    public String displayName() {
        return displayName;
    }

    /** The block at the pattern's center; definitions are indexed by it and it is restored on unform. */
    public Block centerBlock() {
        return centerBlock;
    }

    /**
     * The item a formation needs when formation().requiresMatchingItem() is set; the wrench unless
     * the file names another. Never null for a parsed definition.
     */
    @Nullable
    public Item formationItem() {
        return formationItem;
    }

    public Formation formation() {
        return formation;
    }

    public Counting counting() {
        return counting;
    }

    public Presentation presentation() {
        return presentation;
    }

    public Validation validation() {
        return validation;
    }

    public Destruction destruction() {
        return destruction;
    }

    public FormedState formedState() {
        return formedState;
    }

    /** The orientations to try, in order: every rotation unmirrored, then (if enabled) mirrored. */
    public List<Orientation> orientations() {
        return orientations;
    }

    /**
     * Parts with offsets from the center turned into the given orientation, in pattern order
     * (bottom layer first, north to south, west to east). The center is the part at offset 0,0,0.
     */
    public List<RelativePart> orientedParts(Orientation orientation) {
        return partsByOrientation.get(orientation);
    }

    /** The parts at their world positions for a structure centered at center. */
    public List<PlacedPart> place(BlockPos center, Orientation orientation) {
        List<RelativePart> parts = orientedParts(orientation);
        List<PlacedPart> placed = new ArrayList<>(parts.size());
        for (RelativePart part : parts) {
            BlockPos offset = part.offset();
            placed.add(new PlacedPart(center.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()),
                    part.part()));
        }
        return placed;
    }

    /** Whether position holds one of the parts (center included) of the structure at center. */
    public boolean contains(BlockPos center, Orientation orientation, BlockPos position) {
        BlockPos offset = new BlockPos(position.m_123341_() - center.m_123341_(),
                position.m_123342_() - center.m_123342_(), position.m_123343_() - center.m_123343_());
        return offsetsByOrientation.get(orientation).contains(offset);
    }

    /**
     * Mirroring flips x first; rotation then turns the offset clockwise seen from above, so 90
     * degrees moves north (-z) to east (+x): x, z become -z, x. Height never changes.
     */
    private static BlockPos orient(BlockPos offset, Orientation orientation) {
        int x = orientation.mirrored() ? -offset.m_123341_() : offset.m_123341_();
        int y = offset.m_123342_();
        int z = offset.m_123343_();
        return switch (orientation.rotation()) {
            case 90 -> new BlockPos(-z, y, x);
            case 180 -> new BlockPos(-x, y, -z);
            case 270 -> new BlockPos(z, y, -x);
            default -> new BlockPos(x, y, z);
        };
    }

    /** Each key is one non-space character mapped to {"block": id} or {"tag": id}, optionally "center": true. */
    private static Map<Character, KeyEntry> readKey(JsonObject json) {
        JsonObject keyJson = object(json.get("key"), "key");
        Map<Character, KeyEntry> key = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : keyJson.entrySet()) {
            String symbol = entry.getKey();
            if (symbol.length() != 1 || symbol.equals(" ")) {
                throw new IllegalArgumentException("key \"" + symbol
                        + "\" must be a single character other than a space");
            }
            String where = "key." + symbol;
            JsonObject partJson = object(entry.getValue(), where);
            boolean center = bool(partJson, where + ".", "center", false);
            String blockId = string(partJson, where + ".", "block", null);
            String tagId = string(partJson, where + ".", "tag", null);
            if ((blockId == null) == (tagId == null)) {
                throw new IllegalArgumentException(where + " must have exactly one of \"block\" or \"tag\"");
            }
            if (center && blockId == null) {
                throw new IllegalArgumentException(where + " is the center and must name a block, not a tag");
            }
            Part part;
            if (blockId != null) {
                ResourceLocation location = location(blockId, where + ".block");
                part = new Part(block(location, where + ".block"), null, location.toString());
            } else {
                ResourceLocation location = location(tagId, where + ".tag");
                part = new Part(null, TagKey.m_203882_(Registries.f_256747_, location), "#" + location);
            }
            key.put(symbol.charAt(0), new KeyEntry(part, center));
        }
        return key;
    }

    /**
     * Layers run bottom to top, rows north to south, characters west to east; a space is any
     * block. Offsets are taken from the single occurrence of the center character.
     */
    private static List<RelativePart> readPattern(JsonObject json, Map<Character, KeyEntry> key, char centerSymbol) {
        JsonArray layers = array(json.get("pattern"), "pattern");
        if (layers.isEmpty()) {
            throw new JsonParseException("pattern must list at least one layer");
        }
        List<int[]> cells = new ArrayList<>();
        List<Part> cellParts = new ArrayList<>();
        int[] center = null;
        for (int y = 0; y < layers.size(); y++) {
            JsonArray rows = array(layers.get(y), "pattern layer " + (y + 1));
            for (int z = 0; z < rows.size(); z++) {
                String where = "pattern layer " + (y + 1) + " row " + (z + 1);
                JsonElement rowJson = rows.get(z);
                if (!rowJson.isJsonPrimitive() || !rowJson.getAsJsonPrimitive().isString()) {
                    throw new JsonParseException(where + " must be a string");
                }
                String row = rowJson.getAsString();
                for (int x = 0; x < row.length(); x++) {
                    char symbol = row.charAt(x);
                    if (symbol == ' ') {
                        continue;
                    }
                    KeyEntry entry = key.get(symbol);
                    if (entry == null) {
                        throw new IllegalArgumentException(where + " uses '" + symbol + "', which is not in key");
                    }
                    if (symbol == centerSymbol) {
                        if (center != null) {
                            throw new IllegalArgumentException("center '" + centerSymbol
                                    + "' must appear exactly once in pattern, but appears again in " + where);
                        }
                        center = new int[]{x, y, z};
                    }
                    cells.add(new int[]{x, y, z});
                    cellParts.add(entry.part());
                }
            }
        }
        if (center == null) {
            throw new IllegalArgumentException("center '" + centerSymbol + "' does not appear in pattern");
        }
        List<RelativePart> parts = new ArrayList<>(cells.size());
        for (int index = 0; index < cells.size(); index++) {
            int[] cell = cells.get(index);
            parts.add(new RelativePart(new BlockPos(cell[0] - center[0], cell[1] - center[1], cell[2] - center[2]),
                    cellParts.get(index)));
        }
        return parts;
    }

    /** "rotations" defaults to all four quarter turns; "mirrored": true adds their mirror images after them. */
    private static List<Orientation> readOrientations(JsonObject json) {
        Set<Integer> rotations = new LinkedHashSet<>();
        if (json.has("rotations")) {
            JsonArray rotationsJson = array(json.get("rotations"), "orientations.rotations");
            for (JsonElement element : rotationsJson) {
                int rotation = asInt(element, "orientations.rotations");
                if (!QUARTER_TURNS.contains(rotation)) {
                    throw new IllegalArgumentException("orientations.rotations may only hold 0, 90, 180 and 270, not "
                            + rotation);
                }
                if (!rotations.add(rotation)) {
                    throw new IllegalArgumentException("orientations.rotations lists " + rotation + " twice");
                }
            }
            if (rotations.isEmpty()) {
                throw new IllegalArgumentException("orientations.rotations must list at least one rotation");
            }
        } else {
            rotations.addAll(QUARTER_TURNS);
        }
        boolean mirrored = bool(json, "orientations.", "mirrored", false);
        List<Orientation> orientations = new ArrayList<>();
        rotations.forEach(rotation -> orientations.add(new Orientation(rotation, false)));
        if (mirrored) {
            rotations.forEach(rotation -> orientations.add(new Orientation(rotation, true)));
        }
        return orientations;
    }

    private static JsonObject section(JsonObject json, String key) {
        return json.has(key) ? object(json.get(key), key) : new JsonObject();
    }

    private static JsonObject object(@Nullable JsonElement element, String where) {
        if (element == null || !element.isJsonObject()) {
            throw new JsonParseException(where + " must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    private static JsonArray array(@Nullable JsonElement element, String where) {
        if (element == null || !element.isJsonArray()) {
            throw new JsonParseException(where + " must be a JSON array");
        }
        return element.getAsJsonArray();
    }

    private static boolean bool(JsonObject json, String prefix, String key, boolean fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new JsonParseException(prefix + key + " must be true or false");
        }
        return element.getAsBoolean();
    }

    private static int integer(JsonObject json, String prefix, String key, int fallback) {
        return json.has(key) ? asInt(json.get(key), prefix + key) : fallback;
    }

    private static int asInt(JsonElement element, String where) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException(where + " must be a whole number");
        }
        double value = element.getAsDouble();
        if (value != Math.rint(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new JsonParseException(where + " must be a whole number, not " + element);
        }
        return (int) value;
    }

    @Nullable
    private static String string(JsonObject json, String prefix, String key, @Nullable String fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !((JsonPrimitive) element).isString()) {
            throw new JsonParseException(prefix + key + " must be a string");
        }
        return element.getAsString();
    }

    private static ResourceLocation location(String value, String where) {
        ResourceLocation location = ResourceLocation.m_135820_(value);
        if (location == null) {
            throw new IllegalArgumentException(where + " \"" + value + "\" is not a valid id");
        }
        return location;
    }

    private static Block block(ResourceLocation location, String where) {
        if (!ForgeRegistries.BLOCKS.containsKey(location)) {
            throw new IllegalArgumentException(where + " names unknown block " + location);
        }
        return ForgeRegistries.BLOCKS.getValue(location);
    }

    private static Item item(ResourceLocation location, String where) {
        if (!ForgeRegistries.ITEMS.containsKey(location)) {
            throw new IllegalArgumentException(where + " names unknown item " + location);
        }
        return ForgeRegistries.ITEMS.getValue(location);
    }

    private static void checkPolicy(String policy, String where) {
        if (!POLICIES.contains(policy)) {
            throw new IllegalArgumentException(where + " must be \"unform\" or \"ignore\", not \"" + policy + "\"");
        }
    }

    /**
     * How a formation is started and what it costs. Damage wins over consumption when both are
     * set; the creative bypass skips both unless consumeInCreative.
     */
    public record Formation(boolean allowOffHand, boolean requiresMatchingItem, boolean consumeItem,
                            int consumeCount, boolean consumeInCreative, int damageItem,
                            @Nullable Item itemRemainder, int cooldownTicks) {
        public Formation {
            if (consumeCount < 1) {
                throw new IllegalArgumentException("formation.consume_count must be at least 1, not " + consumeCount);
            }
            if (damageItem < 0) {
                throw new IllegalArgumentException("formation.damage_item must not be negative, not " + damageItem);
            }
            if (cooldownTicks < 0) {
                throw new IllegalArgumentException("formation.cooldown_ticks must not be negative, not "
                        + cooldownTicks);
            }
        }
    }

    /** How many instances may share one center, and whether parts may overlap other instances. */
    public record Counting(int maxStructuresPerCenter, boolean allowSharedBlocks) {
        public Counting {
            if (maxStructuresPerCenter < 1) {
                throw new IllegalArgumentException("counting.max_structures_per_center must be at least 1, not "
                        + maxStructuresPerCenter);
            }
        }
    }

    /** Chat feedback on a mismatched part, and sound/particles on formation and unformation. */
    public record Presentation(boolean showInvalidPartFeedback, boolean playFormationEffects,
                               boolean playUnformEffects) {
    }

    /** Formed instances are re-checked every intervalTicks (at least 1); invalidStructure is "unform" or "ignore". */
    public record Validation(int intervalTicks, String invalidStructure) {
        public Validation {
            if (intervalTicks < 1) {
                throw new IllegalArgumentException("validation.interval_ticks must be at least 1, not " + intervalTicks);
            }
            checkPolicy(invalidStructure, "validation.invalid_structure");
        }
    }

    /** What breaking the center, breaking another part, or an explosion does: "unform" or "ignore". */
    public record Destruction(String centerBroken, String partBroken, String explosionDamage) {
        public Destruction {
            checkPolicy(centerBroken, "destruction.center_broken");
            checkPolicy(partBroken, "destruction.part_broken");
            checkPolicy(explosionDamage, "destruction.explosion_damage");
        }
    }

    /** The block the center becomes while formed, or null to leave the center as it is. */
    public record FormedState(@Nullable Block centerReplacement) {
    }

    /** A clockwise quarter-turn rotation in degrees (0, 90, 180 or 270), applied after an optional x mirror. */
    public record Orientation(int rotation, boolean mirrored) {
        public Orientation {
            if (!QUARTER_TURNS.contains(rotation)) {
                throw new IllegalArgumentException("rotation must be 0, 90, 180 or 270, not " + rotation);
            }
        }
    }

    /** A part and its offset from the center in one orientation. */
    public record RelativePart(BlockPos offset, Part part) {
    }

    /** A part at its world position. */
    public record PlacedPart(BlockPos position, Part part) {
    }

    /**
     * One pattern cell: a block or a block tag (exactly one is set). description is shown to the
     * player as "expected ...": the block id, or the tag id after '#'.
     */
    public record Part(@Nullable Block block, @Nullable TagKey<Block> tag, String description) {
        public boolean matches(BlockState state) {
            return block != null ? state.m_60713_(block) : state.m_204336_(tag);
        }
    }

    private record KeyEntry(Part part, boolean center) {
    }
}
