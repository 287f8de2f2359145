/*
 * Draws the steelworks controller screen from filled rectangles and text, reading heat, progress,
 * status, charge, structure size and port counts from f_97732_ on every frame. Each render first
 * eases the shown heat and progress ratios toward the menu's values. The background pass then
 * paints, in order, the shell, the process panel, the gauges, the inventory panel, the slots and
 * the labels, so each later shape covers earlier ones. Gauge tooltips are drawn last. Every shape
 * goes through fillChamfered or strokeChamfered, which both come down to fill, and a recipe button
 * is added only when the "jei" mod is loaded.
 */
package com.telvenex.multiblocks.client;

import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksControllerMenu;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fml.ModList;

public final class SteelworksControllerScreen extends AbstractContainerScreen<SteelworksControllerMenu> {
    private static final int FRAME = 0xFF111416;
    private static final int FRAME_DARK = 0xFF060708;
    private static final int PANEL = 0xFF1C2225;
    private static final int PANEL_INNER = 0xFF0B0E10;
    private static final int BORDER = 0xFF5A6464;
    private static final int BORDER_DARK = 0xFF2A3031;
    private static final int BORDER_LIGHT = 0xFFA0A7A3;
    private static final int TEXT = 0xFFE7E8E2;
    private static final int TEXT_DIM = 0xFF9DA29F;
    private static final int HEAT = 0xFFD55C2E;
    private static final int HEAT_LIGHT = 0xFFFFB34E;
    private static final int STEEL = 0xFF9BA8AD;
    private static final int STEEL_LIGHT = 0xFFD7E0DE;
    private static final int ACTIVE = 0xFF7ECB91;
    private static final int WAITING = 0xFFD0B45A;
    private static final int BLOCKED = 0xFFD36A64;
    /**
     * The tooltip hit tests in renderMachineTooltip use these same offsets, so moving a gauge here
     * also moves its hover area.
     */
    private static final int HEAT_X = 18, HEAT_Y = 38, HEAT_WIDTH = 13, HEAT_HEIGHT = 65; private static final int PROGRESS_X = 43, PROGRESS_Y = 95, PROGRESS_WIDTH = 154, PROGRESS_HEIGHT = 9;

    /**
     * Eased ratios that are actually drawn; updateAnimatedTelemetry moves them toward the menu's
     * ratios each frame.
     */
    private double displayedHeatRatio;
    private double displayedProgressRatio;
    /**
     * The previous frame's progress target, kept only to detect a drop in progress.
     */
    private double lastProgressTarget;
    private long animationLastFrame;
    /**
     * While false, the next update snaps the shown values instead of easing them; it becomes true
     * only once the menu reports a nonzero width, height and depth.
     */
    private boolean telemetryPrimed;

    public SteelworksControllerScreen(SteelworksControllerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // drawShell uses f_97726_ and f_97727_ as the panel width and height; drawLabels uses
        // f_97728_/f_97729_ as the title offset and f_97730_/f_97731_ as the "Inventory" label
        // offset.
        f_97726_ = 222;
        f_97727_ = 224;
        f_97728_ = 11;
        f_97729_ = 7;
        f_97730_ = 30;
        f_97731_ = 130;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Seeding the shown values here means the first frame has sensible numbers; resetting
        // telemetryPrimed still makes the first update snap to the current values.
        displayedHeatRatio = f_97732_.getHeatRatio();
        displayedProgressRatio = f_97732_.getProgressRatio();
        lastProgressTarget = displayedProgressRatio;
        animationLastFrame = Util.m_137550_();
        telemetryPrimed = false;
        // The button is added only when "jei" is loaded, and showRecipes reaches the plugin by
        // class name, so this screen has no direct link to that class.
        if (ModList.get().isLoaded("jei")) {
            Button recipes = Button.m_253074_(Component.m_237113_("R"), button -> showRecipes())
                    .m_252987_(f_97735_ + 198, f_97736_ + 5, 15, 12).m_253136_();
            recipes.m_257544_(Tooltip.m_257550_(Component.m_237113_("Show Cementation Recipes")));
            m_142416_(recipes);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Easing runs before anything is drawn, so the gauges in the background pass use this
        // frame's values.
        updateAnimatedTelemetry();
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        // Drawn after super and m_280072_, so the gauge tooltip paints over everything else.
        renderMachineTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // f_97735_ and f_97736_ are the screen-space origin; every draw helper adds its own fixed
        // offsets to them.
        final int left = f_97735_;
        final int top = f_97736_;
        drawShell(graphics, left, top);
        drawProcessPanel(graphics, left, top);
        drawHeatGauge(graphics, left + HEAT_X, top + HEAT_Y, HEAT_WIDTH, HEAT_HEIGHT, displayedHeatRatio);
        drawProgress(graphics, left + PROGRESS_X, top + PROGRESS_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT, displayedProgressRatio);
        drawInventoryPanel(graphics, left, top);
        drawPlayerSlots(graphics, left, top);
        drawLabels(graphics, left, top);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // All labels are drawn with the background in drawLabels.
    }

    private void drawShell(GuiGraphics g, int left, int top) {
        // Two fills and two strokes stacked one pixel inward give the frame a dark outer rim, a
        // body, a border and an inner border line.
        fillChamfered(g, left, top, f_97726_, f_97727_, 5, FRAME_DARK);
        fillChamfered(g, left + 1, top + 1, f_97726_ - 2, f_97727_ - 2, 4, FRAME);
        strokeChamfered(g, left, top, f_97726_, f_97727_, 5, BORDER);
        strokeChamfered(g, left + 2, top + 2, f_97726_ - 4, f_97727_ - 4, 4, BORDER_DARK);
        fillChamfered(g, left + 5, top + 4, f_97726_ - 10, 13, 3, 0xFF2B3131);
        fill(g, left + 12, top + 6, 151, 1, BORDER_LIGHT);
        fill(g, left + 12, top + 15, f_97726_ - 24, 1, BORDER_DARK);
        drawBolt(g, left + 6, top + 6);
        drawBolt(g, left + f_97726_ - 9, top + 6);
        drawBolt(g, left + 6, top + f_97727_ - 9);
        drawBolt(g, left + f_97726_ - 9, top + f_97727_ - 9);
    }

    private void drawProcessPanel(GuiGraphics g, int left, int top) {
        fillChamfered(g, left + 7, top + 20, 208, 108, 4, FRAME_DARK);
        fillChamfered(g, left + 9, top + 22, 204, 104, 3, PANEL);
        strokeChamfered(g, left + 8, top + 21, 206, 106, 4, BORDER_DARK);

        fillChamfered(g, left + 40, top + 33, 91, 55, 4, 0xFF080A0B);
        strokeChamfered(g, left + 40, top + 33, 91, 55, 4, 0xFF626867);
        fillChamfered(g, left + 45, top + 38, 81, 45, 3, 0xFF241815);
        // Both active statuses animate the flame, ash and smoke; any other status shows a still,
        // dimmer flame.
        boolean burning = f_97732_.getStatus() == SteelworksControllerBlockEntity.STATUS_HEATING
                || f_97732_.getStatus() == SteelworksControllerBlockEntity.STATUS_CEMENTING;
        // Steps through 0, 1, 2 every 90 ms; each step narrows the middle and top flame bands by 2
        // pixels and raises the top band by one more pixel.
        int flame = burning ? (int) ((Util.m_137550_() / 90L) % 3L) : 0;
        int flameDark = burning ? 0xFF6B2C1D : 0xFF30221F;
        int flameMid = burning ? 0xFFAA4322 : 0xFF513129;
        int flameLight = burning ? 0xFFE06B2E : 0xFF70402D;
        fill(g, left + 49, top + 72, 73, 7, flameDark);
        fill(g, left + 51 + flame, top + 70, 69 - flame * 2, 3, flameMid);
        fill(g, left + 57 + flame, top + 67 - flame, 57 - flame * 2, 3 + flame, flameLight);

        fill(g, left + 75, top + 29, 21, 4, BORDER_DARK);
        fill(g, left + 79, top + 25, 13, 5, 0xFF353A39);
        fill(g, left + 81, top + 24, 9, 1, BORDER_LIGHT);

        fillChamfered(g, left + 137, top + 31, 65, 56, 3, PANEL_INNER);
        strokeChamfered(g, left + 137, top + 31, 65, 56, 3, BORDER_DARK);
        fill(g, left + 142, top + 58, 55, 1, BORDER_DARK);
        if (burning) {
            long millis = Util.m_137550_();
            for (int ash = 0; ash < 5; ash++) {
                // Five ash specks drift across a 61-pixel span (offsets 0..60) and rise up to 7
                // pixels; each starts 13 pixels apart, so they stay spread out.
                int ashX = left + 55 + Math.floorMod((int) (millis / 45L) + ash * 13, 61);
                int ashY = top + 64 - Math.floorMod((int) (millis / 80L) + ash, 8);
                fill(g, ashX, ashY, 2, 2, ash == 0 ? HEAT_LIGHT : HEAT);
            }
            for (int smoke = 0; smoke < 3; smoke++) {
                // Three smoke puffs rise 0..11 pixels above the chimney at top+24, staggered by 4
                // pixels and moved sideways by 3 pixels on odd indices.
                int smokeY = Math.floorMod((int) (millis / 95L) + smoke * 4, 12);
                fill(g, left + 83 + (smoke & 1) * 3, top + 24 - smokeY, 2, 2, smoke == 0 ? 0xFF7D8581 : 0xFF565D5B);
            }
        }
    }

    private void updateAnimatedTelemetry() {
        long now = Util.m_137550_();
        double heatTarget = f_97732_.getHeatRatio();
        double progressTarget = f_97732_.getProgressRatio();
        if (!telemetryPrimed) {
            displayedHeatRatio = heatTarget;
            displayedProgressRatio = progressTarget;
            lastProgressTarget = progressTarget;
            animationLastFrame = now;
            telemetryPrimed = f_97732_.getWidthBlocks() > 0 && f_97732_.getHeightBlocks() > 0 && f_97732_.getDepthBlocks() > 0;
            return;
        }
        // Elapsed time in seconds (milliseconds divided by 1000), clamped to 0..0.1, so a stall or
        // clock step cannot overshoot the target.
        double delta = Math.min(0.10d, Math.max(0.0d, (now - animationLastFrame) / 1000.0d));
        animationLastFrame = now;
        // Frame-rate independent exponential easing: a 16 ms frame gives 1 - exp(-0.144) ≈ 0.134
        // of the gap, and the 0.1 s cap gives about 0.593, so the value never passes its target.
        double blend = 1.0d - Math.exp(-delta * 9.0d);
        displayedHeatRatio += (heatTarget - displayedHeatRatio) * blend;
        // Checked against the previous target rather than the shown value, so a reset from a
        // finished batch to zero does not sweep the bar backwards.
        if (progressTarget < lastProgressTarget) {
            // Falling progress snaps to the new value instead of animating backward.
            displayedProgressRatio = progressTarget;
        } else {
            displayedProgressRatio += (progressTarget - displayedProgressRatio) * blend;
        }
        lastProgressTarget = progressTarget;
    }

    private static void drawInventoryPanel(GuiGraphics g, int left, int top) {
        // Anchored to the menu's PLAYER_Y and HOTBAR_Y, so moving the slot rows in the menu moves
        // this panel and its divider with them.
        int invTop = top + SteelworksControllerMenu.PLAYER_Y - 9;
        fillChamfered(g, left + 19, invTop, 184, 84, 4, FRAME_DARK);
        fillChamfered(g, left + 21, invTop + 2, 180, 80, 3, PANEL_INNER);
        strokeChamfered(g, left + 20, invTop + 1, 182, 82, 4, BORDER_DARK);
        fill(g, left + 29, invTop + 3, 164, 1, 0xFF363E3E);
        fill(g, left + 29, top + SteelworksControllerMenu.HOTBAR_Y - 5, 164, 1, BORDER_DARK);
    }

    private static void drawProgress(GuiGraphics g, int x, int y, int width, int height, double ratio) {
        fillChamfered(g, x - 2, y - 2, width + 4, height + 4, 2, BORDER_DARK);
        fillChamfered(g, x, y, width, height, 1, FRAME_DARK);
        // The ratio becomes a pixel count, for example 0.5 × 154 = 77 pixels; for a ratio of 0
        // nothing is drawn apart from the trough.
        int filled = (int) Math.round(width * ratio);
        if (filled > 0) {
            fillChamfered(g, x, y, filled, height, 1, STEEL);
            // The highlight line sits 2 pixels in from each end but is always at least 1 pixel
            // wide, so a very short bar still shows it.
            fill(g, x + 2, y + 1, Math.max(1, filled - 4), 1, STEEL_LIGHT);
        }
    }

    private static void drawHeatGauge(GuiGraphics g, int x, int y, int width, int height, double ratio) {
        fillChamfered(g, x - 2, y - 2, width + 4, height + 4, 2, BORDER_DARK);
        fillChamfered(g, x, y, width, height, 1, FRAME_DARK);
        // Fills upward from the bottom: ratio 0.4 on the 65-pixel gauge gives 26 pixels.
        int filled = (int) Math.round(height * ratio);
        if (filled > 0) {
            fill(g, x + 1, y + height - filled, width - 2, filled, HEAT);
            fill(g, x + 2, y + height - filled, width - 4, 1, HEAT_LIGHT);
        }
        // Four ticks split the height into fifths; with a height of 65 they sit at 13, 26, 39 and
        // 52 pixels down (integer division).
        for (int tick = 1; tick < 5; tick++) {
            fill(g, x + width + 2, y + tick * height / 5, 3, 1, BORDER_DARK);
        }
    }

    private void drawLabels(GuiGraphics g, int left, int top) {
        g.m_280614_(f_96547_, f_96539_, left + f_97728_, top + f_97729_, TEXT, false);
        g.m_280614_(f_96547_, Component.m_237113_("HEAT"), left + 13, top + 26, TEXT_DIM, false);
        Component status = statusText(f_97732_.getStatus());
        // Centred on x = left + 85 by subtracting half of m_92852_ for the status text, so text of
        // any length stays centred over the furnace.
        g.m_280614_(f_96547_, status, left + 85 - f_96547_.m_92852_(status) / 2, top + 109, statusColor(f_97732_.getStatus()), false);

        // Ports are listed in input/carbon/output order, matching the three getters.
        g.m_280614_(f_96547_, Component.m_237113_("Charge " + f_97732_.getCurrentCharge() + " / " + f_97732_.getCapacity()), left + 139, top + 36, TEXT, false);
        g.m_280614_(f_96547_, Component.m_237113_("Cores  " + f_97732_.getCores()), left + 143, top + 47, TEXT_DIM, false);
        g.m_280614_(f_96547_, Component.m_237113_("Ports  " + f_97732_.getInputPorts() + "/" + f_97732_.getCarbonPorts() + "/" + f_97732_.getOutputPorts()), left + 143, top + 63, TEXT_DIM, false);
        g.m_280614_(f_96547_, Component.m_237113_(f_97732_.getWidthBlocks() + " x " + f_97732_.getHeightBlocks() + " x " + f_97732_.getDepthBlocks()), left + 143, top + 74, TEXT_DIM, false);
        g.m_280614_(f_96547_, Component.m_237113_("Batches " + f_97732_.getCompletedBatches()), left + 139, top + 114, TEXT_DIM, false);
        // Locale.ROOT keeps the number format the same whatever the client locale.
        g.m_280614_(f_96547_, Component.m_237113_(String.format(Locale.ROOT, "%d C", f_97732_.getHeat())), left + 11, top + 109, HEAT_LIGHT, false);
        g.m_280614_(f_96547_, Component.m_237113_("Inventory"), left + f_97730_, top + f_97731_, TEXT_DIM, false);
    }

    /**
     * Any status without a case, including the normal idle state, falls to "AWAITING CHARGE".
     */
    static Component statusText(int status) {
        return switch (status) {
            case SteelworksControllerBlockEntity.STATUS_UNFORMED -> Component.m_237113_("UNFORMED");
            case SteelworksControllerBlockEntity.STATUS_HEATING -> Component.m_237113_("CHARGE HEATING");
            case SteelworksControllerBlockEntity.STATUS_CEMENTING -> Component.m_237113_("CEMENTING STEEL");
            case SteelworksControllerBlockEntity.STATUS_OUTPUT_BLOCKED -> Component.m_237113_("OUTPUT BLOCKED");
            case SteelworksControllerBlockEntity.STATUS_CHUNKS_UNLOADED -> Component.m_237113_("NETWORK PAUSED");
            case SteelworksControllerBlockEntity.STATUS_COMPONENT_MISSING -> Component.m_237113_("COMPONENT MISSING");
            case SteelworksControllerBlockEntity.STATUS_RECIPE_MISSING -> Component.m_237113_("RECIPE REMOVED");
            default -> Component.m_237113_("AWAITING CHARGE");
        };
    }

    /**
     * Heating and cementing show as active; output, component and recipe problems show as blocked;
     * every other status, including unformed and unloaded chunks, uses the waiting colour.
     */
    static int statusColor(int status) {
        return switch (status) {
            case SteelworksControllerBlockEntity.STATUS_HEATING, SteelworksControllerBlockEntity.STATUS_CEMENTING -> ACTIVE;
            case SteelworksControllerBlockEntity.STATUS_OUTPUT_BLOCKED, SteelworksControllerBlockEntity.STATUS_COMPONENT_MISSING,
                 SteelworksControllerBlockEntity.STATUS_RECIPE_MISSING -> BLOCKED;
            default -> WAITING;
        };
    }

    private static void drawPlayerSlots(GuiGraphics g, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Each frame starts 1 pixel up and left of the menu's slot position, so the
                // 18-pixel frame leaves a one-pixel margin around it; rows and columns step by 18.
                drawSlot(g, left + SteelworksControllerMenu.PLAYER_X + column * 18 - 1,
                        top + SteelworksControllerMenu.PLAYER_Y + row * 18 - 1);
            }
        }
        for (int column = 0; column < 9; column++) drawSlot(g, left + SteelworksControllerMenu.PLAYER_X + column * 18 - 1,
                top + SteelworksControllerMenu.HOTBAR_Y - 1);
    }

    private static void drawSlot(GuiGraphics g, int x, int y) {
        fillChamfered(g, x, y, 18, 18, 3, 0xFF030405);
        fillChamfered(g, x + 1, y + 1, 16, 16, 2, 0xFF353B3B);
        fillChamfered(g, x + 2, y + 2, 14, 14, 2, 0xFF090B0C);
        strokeChamfered(g, x + 1, y + 1, 16, 16, 2, BORDER_DARK);
        fill(g, x + 4, y + 3, 8, 1, BORDER_LIGHT);
    }

    private void renderMachineTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // The hit rectangle is the gauge's outer border in panel-relative offsets, matching the
        // x-2, y-2, +4 frame that drawHeatGauge draws.
        if (m_6774_(HEAT_X - 2, HEAT_Y - 2, HEAT_WIDTH + 4, HEAT_HEIGHT + 4, mouseX, mouseY)) {
            g.m_280557_(f_96547_, Component.m_237113_(f_97732_.getHeat() + " / " + f_97732_.getTargetHeat() + " C"), mouseX, mouseY);
        } else if (m_6774_(PROGRESS_X - 2, PROGRESS_Y - 2, PROGRESS_WIDTH + 4, PROGRESS_HEIGHT + 4, mouseX, mouseY)) {
            g.m_280557_(f_96547_, Component.m_237113_(f_97732_.getProgress() + " / " + f_97732_.getMaxProgress() + " processing ticks"), mouseX, mouseY);
        }
    }

    private void showRecipes() {
        try {
            // The plugin's static no-argument method is looked up by name on every click; any
            // reflection failure is swallowed and nothing happens.
            Class<?> plugin = Class.forName("com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin");
            plugin.getMethod("showCementationRecipes").invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // JEI integration is optional.
        }
    }

    private static void drawBolt(GuiGraphics g, int x, int y) {
        fill(g, x + 1, y, 1, 3, BORDER);
        fill(g, x, y + 1, 3, 1, BORDER);
        fill(g, x + 1, y + 1, 1, 1, BORDER_LIGHT);
    }

    static void fillChamfered(GuiGraphics g, int x, int y, int width, int height, int chamfer, int color) {
        // Limits the corner cut so it stays below half the shorter side: for 18×18 with chamfer 3
        // the cut is 3, for a 4-pixel side it is 1, and for 2 pixels or less it is 0, giving a
        // plain rectangle.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            fill(g, x, y, width, height, color);
            return;
        }
        // Each corner row shrinks by the inset on both sides; with cut 3 the top rows are 6, 4 and
        // 2 pixels narrower than full width, and the bottom rows mirror them.
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(g, x + inset, y + row, width - inset * 2, 1, color);
            fill(g, x + inset, y + height - row - 1, width - inset * 2, 1, color);
        }
        // The full-width middle covers whatever height the 2 × cut corner rows leave.
        fill(g, x, y + cut, width, height - cut * 2, color);
    }

    /**
     * The cut is worked out as in fillChamfered, so the outline follows the edge of a fill with
     * the same arguments.
     */
    static void strokeChamfered(GuiGraphics g, int x, int y, int width, int height, int chamfer, int color) {
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        // The four straight edges are shortened by cut at each end, and the loop below sets one
        // diagonal pixel per row in each corner to join them.
        fill(g, x + cut, y, width - cut * 2, 1, color);
        fill(g, x + cut, y + height - 1, width - cut * 2, 1, color);
        fill(g, x, y + cut, 1, height - cut * 2, color);
        fill(g, x + width - 1, y + cut, 1, height - cut * 2, color);
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(g, x + inset, y + row, 1, 1, color);
            fill(g, x + width - inset - 1, y + row, 1, 1, color);
            fill(g, x + inset, y + height - row - 1, 1, 1, color);
            fill(g, x + width - inset - 1, y + height - row - 1, 1, 1, color);
        }
    }

    /**
     * Turns a width and height into the corner pair that m_280509_ takes, so callers give sizes
     * rather than end coordinates.
     */
    static void fill(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.m_280509_(x, y, x + width, y + height, color);
    }
}
