/*
 * Starts a Host on the given data pack folder and then reads standard input line by line. Each
 * line is split on whitespace and dispatched by run; report then prints what changed. report
 * compares the world with lastBlocks, and the screen text with lastScreen, so it has to run after
 * every action to keep them current. savedWorld holds the tag written by "save" until "reload"
 * uses it.
 */
package launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The README's start command: starts the stand-in host with the mod and a data pack folder, then reads player
 * actions from standard input, one a line, and prints what the player would see after each. It only turns
 * lines into calls of the stand-in and the mod.
 */
public final class Launcher {
    /**
     * Printed for "help" and again after any action that throws.
     */
    private static final String USAGE = """
            actions: set x y z state | fill x1 y1 z1 x2 y2 z2 state | hold main|off item [count] | gamemode survival|creative
              use x y z [face] [off] [sneak] | break x y z | explode x y z radius | throw item count x y z | tick [n]
              rotate x y z none|clockwise_90|clockwise_180|counterclockwise_90 | mirror x y z none|left_right|front_back
              unload cx cz | load cx cz | look x y z | screen | press n|label | click x y | shift slot | close
              inv | entities | tooltip item | tab name | jei recipe-id | ie name | quests | save | reload | reloadpack""";

    private final Host host;
    private final ServerLevel level;
    private final ServerPlayer player;
    /**
     * Every position and state from the previous report; report replaces it each time and compares
     * against it to find changed blocks.
     */
    private Map<BlockPos, BlockState> lastBlocks = new HashMap<>();
    /**
     * Null until "save"; "reload" fails with "save first" before that.
     */
    private CompoundTag savedWorld;
    /**
     * The screen text printed last time; an empty string means no screen was shown.
     */
    private String lastScreen = "";

    private Launcher(Host host) {
        this.host = host;
        this.level = host.level;
        this.player = host.player;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: java -jar launcher.jar <data pack folder>");
            return;
        }
        Launcher launcher = new Launcher(new Host(Path.of(args[0])));
        System.out.println("Started: mods " + launcher.host.mods.mods().keySet() + ", data pack " + args[0] + ". Type actions; 'help' lists them.");
        // The snapshot and the cleared events are taken after the host has started, so the world
        // and effects from startup are not reported as the first action's changes.
        launcher.lastBlocks = new HashMap<>(launcher.level.blocks());
        launcher.level.events.clear();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until the end of input, where readLine returns null.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            // Blank lines and lines starting with '#' are skipped without an echo or a report, so
            // action scripts can carry comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Any RuntimeException is caught, including missing arguments
            // (ArrayIndexOutOfBoundsException), bad numbers and unknown names. Its message is
            // printed after "! ", followed by the usage text. report still runs afterwards, so
            // anything the action changed before it failed is shown.
            try {
                launcher.run(line.split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println("! " + exception.getMessage());
                System.out.println(USAGE);
            }
            launcher.report();
        }
    }

    /**
     * a[0] is the action word and the rest are positional arguments; an unknown word reaches the
     * default branch and throws.
     */
    private void run(String[] a) {
        switch (a[0]) {
            case "help" -> System.out.println(USAGE);
            case "set" -> level.m_7731_(pos(a, 1), BlockState.parse(a[4]), 3);
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                BlockState state = BlockState.parse(a[7]);
                // Each axis runs from the smaller to the larger coordinate inclusive, so the
                // corner order does not matter. For example, 0 0 0 to 2 0 -1 sets x 0..2 and z
                // -1..0 at y 0, which is six blocks.
                for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
                    for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                        for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++)
                            level.m_7731_(new BlockPos(x, y, z), state, 3);
            }
            // The count defaults to 1; hand() gives the off hand only for "off".
            case "hold" -> player.m_21008_(hand(a[1]), stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            // Any word other than "creative" gives survival.
            case "gamemode" -> player.m_143403_(a[1].equals("creative") ? GameType.CREATIVE : GameType.SURVIVAL);
            case "use" -> use(a);
            case "break" -> player.f_8941_.m_9280_(pos(a, 1));
            case "explode" -> level.explode(null, d(a[1]), d(a[2]), d(a[3]), Float.parseFloat(a[4]));
            // The item is spawned at the centre of the block column, with 0.5 added to each
            // coordinate; the arguments are item, count, x, y, z.
            case "throw" -> level.m_7967_(new ItemEntity(level, d(a[3]) + 0.5, d(a[4]) + 0.5, d(a[5]) + 0.5,
                    stack(a[1], Integer.parseInt(a[2]))));
            case "tick" -> {
                // n defaults to 1. Each step runs one server tick and then the client's
                // animateTick, in that order.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    host.server.tickServer();
                    Minecraft.m_91087_().animateTick();
                }
            }
            // The current state is rotated and written back. The name is upper-cased for
            // Rotation.valueOf, so "clockwise_90" works and an unknown name throws.
            case "rotate" -> level.m_7731_(pos(a, 1), level.m_8055_(pos(a, 1)).m_60717_(Rotation.valueOf(a[4].toUpperCase())), 3);
            case "mirror" -> level.m_7731_(pos(a, 1), level.m_8055_(pos(a, 1)).m_60715_(Mirror.valueOf(a[4].toUpperCase())), 3);
            // One case serves both words; a[0] decides whether the chunk is loaded or unloaded.
            case "unload", "load" -> level.setChunkLoaded(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a[0].equals("load"));
            case "look" -> look(pos(a, 1));
            // Clearing lastScreen makes the next report print the open screen again even if it has
            // not changed. If no screen is open, nothing is printed.
            case "screen" -> lastScreen = "";
            case "press" -> {
                Screen screen = openScreen();
                // An all-digit argument presses a button by index; anything else presses it by
                // label.
                if (!(a[1].matches("\\d+") ? screen.pressButton(Integer.parseInt(a[1])) : screen.pressButton(a[1]))) {
                    System.out.println("no such button");
                }
            }
            case "click" -> {
                // Needs JEI; without it the requireNonNull message is printed as "! JEI is not
                // loaded".
                if (!Objects.requireNonNull(Integrations.jei, "JEI is not loaded").clickScreen(openScreen().getClass(),
                        Integer.parseInt(a[1]), Integer.parseInt(a[2]))) System.out.println("no click area hit");
            }
            // The cast throws if the open screen is not an AbstractContainerScreen, and main
            // reports that.
            case "shift" -> ((AbstractContainerScreen<?>) openScreen()).clickSlot(Integer.parseInt(a[1]), 0, true);
            case "close" -> openScreen().m_7379_();
            case "inv" -> {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    // Slots whose stack reports m_41619_ are skipped; a stack's m_41783_ tag is
                    // appended when it is non-null.
                    if (!stack.m_41619_()) System.out.println("slot " + i + ": " + stack + (stack.m_41783_() != null ? " " + stack.m_41783_() : ""));
                }
            }
            // Only item entities are listed.
            case "entities" -> level.getEntities().stream().filter(e -> e instanceof ItemEntity).forEach(System.out::println);
            case "tooltip" -> {
                ItemStack stack = stack(a[1], 1);
                List<Component> lines = new ArrayList<>();
                // The stack's name comes first, then the lines the item adds.
                lines.add(stack.m_41786_());
                stack.m_41720_().m_7373_(stack, level, lines, TooltipFlag.f_256752_);
                lines.forEach(line -> System.out.println("  " + line.getString()));
            }
            // Tabs are matched on the path of the key's location only, so tabs with the same path
            // in different namespaces all print.
            case "tab" -> host.mods.creativeTabs().forEach((key, entries) -> {
                if (key.m_135782_().m_135815_().equals(a[1])) entries.forEach(e -> System.out.println("  " + e));
            });
            case "jei" -> Integrations.showJeiPage(new ResourceLocation(a[1])).forEach(System.out::println);
            case "ie" -> Integrations.formIeMultiblock(player, new ResourceLocation(a[1]));
            case "quests" -> Integrations.quests(player).forEach(System.out::println);
            case "save" -> {
                savedWorld = level.saveWorld();
                System.out.println("saved");
            }
            case "reload" -> {
                level.loadWorld(Objects.requireNonNull(savedWorld, "save first").m_6426_());
                System.out.println("reloaded the saved world");
            }
            case "reloadpack" -> host.reloadPack();
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private void use(String[] a) {
        BlockPos pos = pos(a, 1);
        Direction face = Direction.UP;
        InteractionHand hand = InteractionHand.MAIN_HAND;
        boolean sneak = false;
        // Words after the coordinates may come in any order: "off" picks the off hand, "sneak"
        // sneaks, and any other word is read as a face name. For example, "use 1 2 3 north sneak"
        // clicks the north face with the main hand while sneaking; the default is the top face,
        // main hand, not sneaking.
        for (int i = 4; i < a.length; i++) {
            if (a[i].equals("off")) hand = InteractionHand.OFF_HAND;
            else if (a[i].equals("sneak")) sneak = true;
            else face = Direction.valueOf(a[i].toUpperCase());
        }
        System.out.println("result: " + host.rightClick(pos, face, hand, sneak));
    }

    private void look(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        System.out.println("state: " + state);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity != null) System.out.println("block entity: " + blockEntity.m_187482_());
        if (state.m_60807_()) System.out.println("comparator: " + state.m_60674_(level, pos));
        Integrations.lookAt(level, pos, player).forEach(System.out::println);
    }

    /** Prints what changed since the last action: chat, action bar, effects, JEI pages opened, blocks, and the open screen. */
    private void report() {
        // Chat, action bar and effect lines are printed and then cleared, so each line is shown
        // after exactly one action.
        player.chat.forEach(line -> System.out.println("[chat] " + line));
        player.actionBar.forEach(line -> System.out.println("[action bar] " + line));
        level.events.forEach(line -> System.out.println("[effect] " + line));
        player.chat.clear();
        player.actionBar.clear();
        level.events.clear();
        // JEI pages opened during the action are printed once and then cleared.
        if (Integrations.jei != null) {
            Integrations.jei.opened.forEach(System.out::println);
            Integrations.jei.opened.clear();
        }
        Map<BlockPos, BlockState> now = new HashMap<>(level.blocks());
        now.forEach((pos, state) -> {
            // States are compared by reference, so a position counts as changed only when it now
            // holds a different state object from the one in the last snapshot.
            if (lastBlocks.get(pos) != state) System.out.println("[block] " + pos.m_123344_() + " -> " + state);
        });
        lastBlocks.forEach((pos, state) -> {
            // Positions missing from the new map are reported as minecraft:air.
            if (!now.containsKey(pos)) System.out.println("[block] " + pos.m_123344_() + " -> minecraft:air");
        });
        lastBlocks = now;
        Screen screen = Minecraft.m_91087_().f_91080_;
        String text = "";
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            // The screen is drawn into a new GuiGraphics and the drawn lines starting with "fill "
            // are left out. The text prints only when it differs from lastScreen, and a screen
            // that has closed prints "[screen closed]" once.
            screen.m_88315_(graphics, 0, 0, 0);
            text = "[screen] " + screen.getClass().getSimpleName() + "\n  " + String.join("\n  ", graphics.drawn.stream().filter(line -> !line.startsWith("fill ")).toList());
        }
        if (!text.equals(lastScreen)) System.out.println(text.isEmpty() ? "[screen closed]" : text);
        lastScreen = text;
    }

    private static Screen openScreen() {
        // With no open screen, main prints "! no screen is open".
        return Objects.requireNonNull(Minecraft.m_91087_().f_91080_, "no screen is open");
    }

    private static BlockPos pos(String[] a, int from) {
        // Reads three consecutive integers starting at index from.
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double d(String text) {
        return Double.parseDouble(text);
    }

    private static InteractionHand hand(String text) {
        return text.equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    private static ItemStack stack(String id, int count) {
        ResourceLocation key = new ResourceLocation(id);
        // An unknown id fails here with its own message before any registry value is fetched.
        if (!BuiltInRegistries.f_257033_.m_7804_(key)) throw new IllegalArgumentException("unknown item " + id);
        Item item = BuiltInRegistries.f_257033_.m_7745_(key);
        return new ItemStack(item, count);
    }
}
