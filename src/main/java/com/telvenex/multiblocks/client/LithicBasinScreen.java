/*
 * Draws the lithic basin's container screen entirely from filled rectangles, without textures, and
 * overlays live machine telemetry read from the menu. Each frame, the render override first eases
 * the displayed progress and water ratios toward the menu's values. The background pass then
 * paints the shell, panels, slots, running animation, gauges and all text in one go, because the
 * label pass is left empty. Hover tooltips for the water gauge and progress bar are drawn after
 * the vanilla tooltip. A recipe button is added only when JEI is loaded, and it reaches the JEI
 * plugin through reflection.
 */
package com.telvenex.multiblocks.client;

import com.telvenex.multiblocks.content.LithicBasinBlockEntity;
import com.telvenex.multiblocks.content.LithicBasinMenu;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fml.ModList;

/** Custom-drawn container screen for the lithic basin. */
public final class LithicBasinScreen extends AbstractContainerScreen<LithicBasinMenu> {
    /**
     * Colors are packed ARGB with a full-alpha high byte, handed straight to the fill call at the
     * bottom of the class.
     */
    private static final int FRAME = 0xFF10151A;
    private static final int FRAME_DARK = 0xFF070A0D;
    private static final int PANEL = 0xFF182026;
    private static final int PANEL_INNER = 0xFF0B1115;
    private static final int BORDER = 0xFF52666B;
    private static final int BORDER_DARK = 0xFF28363A;
    private static final int BORDER_LIGHT = 0xFF789095;
    private static final int TEXT = 0xFFE6ECEB;
    private static final int TEXT_DIM = 0xFF96A6A7;
    private static final int WATER = 0xFF397DC1;
    private static final int WATER_LIGHT = 0xFF65B7DE;
    private static final int STONE = 0xFF88929A;
    private static final int STONE_LIGHT = 0xFFC4CFD2;
    private static final int HEAT = 0xFFC26842;
    private static final int ACTIVE = 0xFF71CF8A;
    private static final int WAITING = 0xFFC4AC62;
    private static final int BLOCKED = 0xFFD36A64;
    /**
     * Gauge rectangles are given relative to the screen's left and top; the drawing code, the
     * bubble animation and the tooltip hover tests all read these constants, so moving a gauge
     * needs changes only here.
     */
    private static final int PROGRESS_X = 32;
    private static final int PROGRESS_Y = 82;
    private static final int PROGRESS_WIDTH = 134;
    private static final int PROGRESS_HEIGHT = 10;
    private static final int WATER_X = 109;
    private static final int WATER_Y = 38;
    private static final int WATER_WIDTH = 12;
    private static final int WATER_HEIGHT = 31;
    /**
     * These are the smoothed ratios actually drawn, trailing the menu's values; lastProgressTarget
     * keeps the previous frame's target so that a drop can be detected.
     */
    private double displayedProgressRatio;
    private double displayedWaterRatio;
    private double lastProgressTarget;
    private long animationLastFrame;
    /**
     * While false, every frame snaps the gauges to the menu's values instead of easing them.
     */
    private boolean telemetryPrimed;

    /**
     * The values set here make the frame 198 by 229 pixels, which drawShell reads as its width and
     * height, and place the title at (10, 7) and the inventory label at (18, 133), which
     * drawLabels reads back.
     */
    public LithicBasinScreen(LithicBasinMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 198;
        f_97727_ = 229;
        f_97728_ = 10;
        f_97729_ = 7;
        f_97730_ = 18;
        f_97731_ = 133;
    }

    @Override
    protected void m_7856_() {
        // Seeds the gauges from the menu and clears telemetryPrimed, so the first frames after
        // opening show current values rather than animating up from zero.
        super.m_7856_();
        displayedProgressRatio = f_97732_.getPulseRatio();
        displayedWaterRatio = f_97732_.getWaterRatio();
        lastProgressTarget = displayedProgressRatio;
        animationLastFrame = Util.m_137550_();
        telemetryPrimed = false;
        if (ModList.get().isLoaded("jei")) {
            // The 15-by-12 button at x + 174 sits inside the header strip that drawShell paints
            // across the 198-pixel-wide frame.
            Button recipes = Button.m_253074_(Component.m_237113_("R"), button -> showRecipes())
                    .m_252987_(f_97735_ + 174, f_97736_ + 5, 15, 12).m_253136_();
            recipes.m_257544_(Tooltip.m_257550_(Component.m_237113_("Show Lithifying Recipes")));
            m_142416_(recipes);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The animation is advanced once, before anything is drawn, so the gauges and tooltips
        // within a frame all use the same values.
        updateAnimatedTelemetry();
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        renderMachineTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Later calls paint over earlier ones, so the shell comes first and the labels come last.
        int left = f_97735_;
        int top = f_97736_;
        drawShell(graphics, left, top);
        drawMachinePanel(graphics, left, top);
        drawMachineSlots(graphics, left, top);
        drawLithifyingMotion(graphics, left, top);
        drawProgress(graphics, left + PROGRESS_X, top + PROGRESS_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT, displayedProgressRatio);
        drawWaterGauge(graphics, left + WATER_X, top + WATER_Y, WATER_WIDTH, WATER_HEIGHT, displayedWaterRatio);
        drawInventoryPanel(graphics, left, top);
        drawPlayerSlots(graphics, left, top);
        drawLabels(graphics, left, top);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // All labels are painted with the background; this empty override prevents inherited label placement.
    }

    /**
     * A dark chamfer with a 1-pixel-inset fill over it leaves a one-pixel dark rim. The top-right
     * bolt uses a fixed x of 189, which equals width minus 9 only while the width stays 198.
     */
    private void drawShell(GuiGraphics graphics, int left, int top) {
        fillChamfered(graphics, left, top, f_97726_, f_97727_, 5, FRAME_DARK);
        fillChamfered(graphics, left + 1, top + 1, f_97726_ - 2, f_97727_ - 2, 4, FRAME);
        strokeChamfered(graphics, left, top, f_97726_, f_97727_, 5, BORDER);
        strokeChamfered(graphics, left + 2, top + 2, f_97726_ - 4, f_97727_ - 4, 4, BORDER_DARK);

        fillChamfered(graphics, left + 5, top + 4, f_97726_ - 10, 13, 3, 0xFF23333A);
        fill(graphics, left + 11, top + 6, 126, 1, BORDER_LIGHT);
        fill(graphics, left + 11, top + 15, f_97726_ - 22, 1, BORDER_DARK);

        drawBolt(graphics, left + 6, top + 6);
        drawBolt(graphics, left + 189, top + 6);
        drawBolt(graphics, left + 6, top + f_97727_ - 9);
        drawBolt(graphics, left + f_97726_ - 9, top + f_97727_ - 9);
    }

    private static void drawMachinePanel(GuiGraphics graphics, int left, int top) {
        fillChamfered(graphics, left + 7, top + 19, 184, 111, 4, FRAME_DARK);
        fillChamfered(graphics, left + 9, top + 21, 180, 107, 3, PANEL);
        strokeChamfered(graphics, left + 8, top + 20, 182, 109, 4, BORDER_DARK);

        fill(graphics, left + 14, top + 25, 170, 1, 0xFF294047);
        // This inset strip is where drawLabels writes the status word and the pulse counter, at y
        // offset 104.
        fillChamfered(graphics, left + 14, top + 101, 170, 13, 3, PANEL_INNER);
        strokeChamfered(graphics, left + 14, top + 101, 170, 13, 3, BORDER_DARK);
    }

    private static void drawInventoryPanel(GuiGraphics graphics, int left, int top) {
        // The panel starts 9 pixels above the first inventory row, so it encloses the slot
        // positions defined by LithicBasinMenu.
        int panelY = top + LithicBasinMenu.PLAYER_INVENTORY_Y - 9;
        fillChamfered(graphics, left + 7, panelY, 184, 85, 4, FRAME_DARK);
        fillChamfered(graphics, left + 9, panelY + 2, 180, 81, 3, PANEL_INNER);
        strokeChamfered(graphics, left + 8, panelY + 1, 182, 83, 4, BORDER_DARK);
        fill(graphics, left + 17, panelY + 3, 164, 1, 0xFF294047);
        fill(graphics, left + 17, top + LithicBasinMenu.HOTBAR_Y - 5, 164, 1, BORDER_DARK);
    }

    private static void drawMachineSlots(GuiGraphics graphics, int left, int top) {
        // Each frame is drawn one pixel up and left of the menu's slot position, because drawSlot
        // draws an 18-pixel frame around the 16-pixel item area.
        drawSlot(graphics, left + LithicBasinMenu.FILTER_X - 1, top + LithicBasinMenu.MACHINE_SLOT_Y - 1, 0xFF4C6855);
        drawSlot(graphics, left + LithicBasinMenu.FUEL_X - 1, top + LithicBasinMenu.MACHINE_SLOT_Y - 1, 0xFF75472F);
        drawSlot(graphics, left + LithicBasinMenu.OUTPUT_X - 1, top + LithicBasinMenu.MACHINE_SLOT_Y - 1, 0xFF606A70);

        // These three conduit segments at y 54 link the slots, and drawLithifyingMotion moves its
        // pulse along this same line.
        fill(graphics, left + 53, top + 54, 16, 3, BORDER_DARK);
        fill(graphics, left + 88, top + 54, 19, 3, BORDER_DARK);
        fill(graphics, left + 122, top + 54, 24, 3, BORDER_DARK);
        fill(graphics, left + 53, top + 55, 16, 1, 0xFF4C6855);
        fill(graphics, left + 88, top + 55, 19, 1, HEAT);
        fill(graphics, left + 122, top + 55, 24, 1, STONE);
    }

    /**
     * Layers run from outer shadow to mid bevel to dark well, then the accent ring, a light top
     * highlight, and dark right and bottom edges to suggest depth.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y, int accent) {
        fillChamfered(graphics, x, y, 18, 18, 3, 0xFF030609);
        fillChamfered(graphics, x + 1, y + 1, 16, 16, 2, 0xFF334249);
        fillChamfered(graphics, x + 2, y + 2, 14, 14, 2, 0xFF080D10);
        strokeChamfered(graphics, x + 1, y + 1, 16, 16, 2, accent);
        fill(graphics, x + 4, y + 3, 8, 1, BORDER_LIGHT);
        fill(graphics, x + 15, y + 7, 1, 7, 0xFF020405);
        fill(graphics, x + 7, y + 15, 7, 1, 0xFF020405);
    }

    /**
     * Eases the displayed values by exponential smoothing. At 60 fps the delta is about 0.0167 s,
     * so blend is 1 - e^-0.167, about 0.154, and each frame closes about 15% of the gap. The 0.1 s
     * cap limits a frame after a stall to a blend of about 0.632, and the max with 0 stops a
     * backward clock from moving a gauge away from its target.
     */
    private void updateAnimatedTelemetry() {
        long now = Util.m_137550_();
        double progressTarget = f_97732_.getPulseRatio();
        double waterTarget = f_97732_.getWaterRatio();
        if (!telemetryPrimed) {
            displayedProgressRatio = progressTarget;
            displayedWaterRatio = waterTarget;
            lastProgressTarget = progressTarget;
            animationLastFrame = now;
            // Priming waits until the menu reports pulse or total ticks above 1, so that snapping
            // continues until real data has reached the client.
            telemetryPrimed = f_97732_.getPulseTicks() > 1 || f_97732_.getTotalTicks() > 1;
            return;
        }

        double deltaSeconds = Math.min(0.1, Math.max(0.0, (now - animationLastFrame) / 1000.0));
        animationLastFrame = now;
        double blend = 1.0 - Math.exp(-deltaSeconds * 10.0);
        // A falling target means a new pulse began, and snapping stops the bar from sliding
        // backward across its whole width.
        if (progressTarget < lastProgressTarget) {
            displayedProgressRatio = progressTarget;
        } else {
            displayedProgressRatio += (progressTarget - displayedProgressRatio) * blend;
        }
        lastProgressTarget = progressTarget;
        displayedWaterRatio += (waterTarget - displayedWaterRatio) * blend;
    }

    /**
     * The pulse advances one pixel every 55 ms over a 93-pixel track starting at x 53. For
     * example, at 10000 ms, 10000 / 55 = 181 and 181 % 93 = 88, which is 69 or more, so the pixel
     * at left + 141 is drawn in stone color. Pulse values below 35 are drawn in heat color and
     * values from 35 to 68 in light water color.
     */
    private void drawLithifyingMotion(GuiGraphics graphics, int left, int top) {
        if (f_97732_.getStatus() != LithicBasinBlockEntity.STATUS_RUNNING) {
            return;
        }

        long millis = Util.m_137550_();
        int conduitTravel = 93;
        int pulse = (int) ((millis / 55L) % conduitTravel);
        int pulseX = left + 53 + pulse;
        int pulseColor = pulse < 35 ? HEAT : pulse < 69 ? WATER_LIGHT : STONE_LIGHT;
        fill(graphics, pulseX, top + 54, 3, 2, pulseColor);

        // Three bubbles each rise one pixel every 85 ms through a 20-pixel cycle, offset by 7
        // steps so they stay staggered, with x alternating between +3 and +7.
        for (int bubble = 0; bubble < 3; bubble++) {
            int rise = (int) (((millis / 85L) + bubble * 7L) % 20L);
            int bx = left + WATER_X + 3 + (bubble % 2) * 4;
            int by = top + WATER_Y + WATER_HEIGHT - 3 - rise;
            fill(graphics, bx, by, 2, 2, bubble == 0 ? 0xFFB9EDF2 : WATER_LIGHT);
        }
    }

    /**
     * For example, with width 134 and ratio 0.5, filled is 67. The highlight is inset 2 pixels on
     * each side, with a minimum width of 1. Tick marks every 16 pixels give 8 marks, from 16 to
     * 128.
     */
    private static void drawProgress(GuiGraphics graphics, int x, int y, int width, int height, double ratio) {
        fillChamfered(graphics, x - 2, y - 2, width + 4, height + 4, 2, BORDER_DARK);
        fillChamfered(graphics, x, y, width, height, 1, FRAME_DARK);
        int filled = (int) Math.round(width * ratio);
        if (filled > 0) {
            fillChamfered(graphics, x, y, filled, height, 1, STONE);
            fill(graphics, x + 2, y + 1, Math.max(1, filled - 4), 1, STONE_LIGHT);
        }
        for (int marker = 16; marker < width; marker += 16) {
            fill(graphics, x + marker, y + height + 2, 1, 2, BORDER_DARK);
        }
    }

    /**
     * The gauge fills upward from the bottom. With height 31 and ratio 0.5, round(15.5) gives 16
     * pixels. Quarter marks use integer division, which places them at 7, 15 and 23.
     */
    private static void drawWaterGauge(GuiGraphics graphics, int x, int y, int width, int height, double ratio) {
        fillChamfered(graphics, x - 2, y - 2, width + 4, height + 4, 2, BORDER_DARK);
        fillChamfered(graphics, x, y, width, height, 1, FRAME_DARK);
        int filled = (int) Math.round(height * ratio);
        if (filled > 0) {
            fill(graphics, x + 1, y + height - filled, width - 2, filled, WATER);
            fill(graphics, x + 2, y + height - filled, width - 4, 1, WATER_LIGHT);
        }
        for (int marker = 1; marker < 4; marker++) {
            fill(graphics, x + width + 2, y + marker * height / 4, 3, 1, BORDER_DARK);
        }
    }

    private void drawLabels(GuiGraphics graphics, int left, int top) {
        graphics.m_280614_(f_96547_, f_96539_, left + f_97728_, top + f_97729_, TEXT, false);

        drawCenteredText(graphics, Component.m_237113_("FILTER"), left + 43, top + 31, TEXT_DIM);
        drawCenteredText(graphics, Component.m_237113_("HEAT"), left + 78, top + 31, TEXT_DIM);
        drawCenteredText(graphics, Component.m_237113_("WATER"), left + WATER_X + WATER_WIDTH / 2, top + 31, TEXT_DIM);
        drawCenteredText(graphics, Component.m_237113_("OUTPUT"), left + 155, top + 31, TEXT_DIM);

        Component statusText = statusText(f_97732_.getStatus());
        // Running is shown in green and output blocked in red; every other status, including
        // unknown ones, uses the waiting color.
        int statusColor = f_97732_.getStatus() == LithicBasinBlockEntity.STATUS_RUNNING
                ? ACTIVE : f_97732_.getStatus() == LithicBasinBlockEntity.STATUS_OUTPUT_BLOCKED ? BLOCKED : WAITING;
        graphics.m_280614_(f_96547_, statusText, left + 19, top + 104, statusColor, false);
        // Shows the current pulse as total - remaining + 1, so a total of 4 with 4 remaining reads
        // "1 / 4". A total of 0 shows placeholders.
        String pulse = f_97732_.getPulsesTotal() > 0
                ? (f_97732_.getPulsesTotal() - f_97732_.getPulsesRemaining() + 1) + " / " + f_97732_.getPulsesTotal()
                : "-- / --";
        graphics.m_280056_(f_96547_, pulse, left + 147, top + 104, TEXT_DIM, false);

        graphics.m_280056_(f_96547_, String.format(Locale.ROOT, "%d mB", f_97732_.getWater()), left + 98, top + 72, WATER_LIGHT, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Batches: " + f_97732_.getCompletedBatches()), left + 19, top + 116, TEXT_DIM, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Inventory"), left + f_97730_, top + f_97731_, TEXT_DIM, false);
    }

    /**
     * Centering uses integer halving, so odd-width text is drawn half a pixel toward the left.
     */
    private void drawCenteredText(GuiGraphics graphics, Component text, int centerX, int y, int color) {
        graphics.m_280614_(f_96547_, text, centerX - f_96547_.m_92852_(text) / 2, y, color, false);
    }

    /**
     * Any status code not listed falls through to READY.
     */
    private static Component statusText(int status) {
        return switch (status) {
            case LithicBasinBlockEntity.STATUS_RUNNING -> Component.m_237113_("LITHIFYING");
            case LithicBasinBlockEntity.STATUS_NEEDS_FILTER -> Component.m_237113_("NEEDS FILTER");
            case LithicBasinBlockEntity.STATUS_NEEDS_FUEL -> Component.m_237113_("NEEDS CHARCOAL");
            case LithicBasinBlockEntity.STATUS_NEEDS_WATER -> Component.m_237113_("NEEDS WATER");
            case LithicBasinBlockEntity.STATUS_OUTPUT_BLOCKED -> Component.m_237113_("OUTPUT BLOCKED");
            case LithicBasinBlockEntity.STATUS_INVALID_INPUTS -> Component.m_237113_("INVALID INPUTS");
            case LithicBasinBlockEntity.STATUS_NO_HEAT -> Component.m_237113_("CAMPFIRE UNLIT");
            default -> Component.m_237113_("READY");
        };
    }

    private static void drawPlayerSlots(GuiGraphics graphics, int left, int top) {
        // Three rows of nine at an 18-pixel pitch, followed by the separate hotbar row, mirror the
        // slot layout read from LithicBasinMenu.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(graphics, left + LithicBasinMenu.PLAYER_INVENTORY_X + column * 18 - 1,
                        top + LithicBasinMenu.PLAYER_INVENTORY_Y + row * 18 - 1, BORDER_DARK);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, left + LithicBasinMenu.PLAYER_INVENTORY_X + column * 18 - 1,
                    top + LithicBasinMenu.HOTBAR_Y - 1, BORDER_DARK);
        }
    }

    /**
     * The hover areas include the 2-pixel border drawn around each gauge and use the same relative
     * offsets as the draw calls. Only one tooltip can show, with water checked first.
     */
    private void renderMachineTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (m_6774_(WATER_X - 2, WATER_Y - 2, WATER_WIDTH + 4, WATER_HEIGHT + 4, mouseX, mouseY)) {
            graphics.m_280557_(f_96547_, Component.m_237113_(f_97732_.getWater() + " / "
                    + f_97732_.getWaterCapacity() + " mB water"), mouseX, mouseY);
        } else if (m_6774_(PROGRESS_X - 2, PROGRESS_Y - 2, PROGRESS_WIDTH + 4, PROGRESS_HEIGHT + 4,
                mouseX, mouseY)) {
            graphics.m_280557_(f_96547_, Component.m_237113_(f_97732_.getPulseProgress() + " / "
                            + f_97732_.getPulseTicks() + " ticks to next output"), mouseX, mouseY);
        }
    }

    /**
     * Draws a 3-by-3 plus shape with a lighter center pixel.
     */
    private static void drawBolt(GuiGraphics graphics, int x, int y) {
        fill(graphics, x + 1, y, 1, 3, BORDER);
        fill(graphics, x, y + 1, 3, 1, BORDER);
        fill(graphics, x + 1, y + 1, 1, 1, BORDER_LIGHT);
    }

    /**
     * Looking up the plugin by name means this class has no compile-time reference to JEI.
     * invoke(null) calls a static method, and any reflection failure is caught, so the click then
     * does nothing.
     */
    private void showRecipes() {
        try {
            Class<?> plugin = Class.forName("com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin");
            plugin.getMethod("showLithifyingRecipes").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static void fillChamfered(GuiGraphics graphics, int x, int y, int width, int height, int chamfer, int color) {
        // The cut is capped at half the shorter side minus 1, so opposite corners never meet. An
        // 18-by-18 box keeps a chamfer of 3, while a box 3 pixels wide gives 0 and is drawn as a
        // plain rectangle.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            fill(graphics, x, y, width, height, color);
            return;
        }
        // Each corner row is inset by cut - row. With a cut of 3, the top rows are inset 3, 2 and
        // 1, mirrored at the bottom, and the full-width body fills the rows between them.
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(graphics, x + inset, y + row, width - inset * 2, 1, color);
            fill(graphics, x + inset, y + height - row - 1, width - inset * 2, 1, color);
        }
        fill(graphics, x, y + cut, width, height - cut * 2, color);
    }

    private static void strokeChamfered(GuiGraphics graphics, int x, int y, int width, int height, int chamfer, int color) {
        // The same clamp as fillChamfered keeps this outline aligned with a fill of the same size.
        // Straight edges are drawn first, then one pixel per row along each diagonal corner.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        fill(graphics, x + cut, y, width - cut * 2, 1, color);
        fill(graphics, x + cut, y + height - 1, width - cut * 2, 1, color);
        fill(graphics, x, y + cut, 1, height - cut * 2, color);
        fill(graphics, x + width - 1, y + cut, 1, height - cut * 2, color);
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(graphics, x + inset, y + row, 1, 1, color);
            fill(graphics, x + width - inset - 1, y + row, 1, 1, color);
            fill(graphics, x + inset, y + height - row - 1, 1, 1, color);
            fill(graphics, x + width - inset - 1, y + height - row - 1, 1, 1, color);
        }
    }

    private static void fill(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Converts a position and size into the corner-pair form that the graphics call takes.
        graphics.m_280509_(x, y, x + width, y + height, color);
    }
}
