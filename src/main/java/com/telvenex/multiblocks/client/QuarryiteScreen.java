/*
 * Draws the quarry menu's container screen entirely from filled rectangles, with no texture: a
 * chamfered shell, a status panel with a progress bar, a survey indicator showing the active item,
 * three metric bays and the player's 36 slot backgrounds. On each frame the render override first
 * eases the displayed progress ratio toward the menu's value, then draws the background, widgets
 * and tooltips. updateAnimatedProgress and drawProgress share the eased ratio, its last target and
 * the frame timestamp, and the setup override reseeds them so a reopened screen starts at the
 * current value. A recipe button is added only when JEI is loaded, and it reaches the JEI plugin
 * by reflection.
 */
package com.telvenex.multiblocks.client;

import com.telvenex.multiblocks.content.QuarryiteMenu;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fml.ModList;

public final class QuarryiteScreen extends AbstractContainerScreen<QuarryiteMenu> {
    private static final int FRAME = 0xFF10141B;
    private static final int FRAME_DARK = 0xFF070A0E;
    private static final int PANEL = 0xFF171D27;
    private static final int PANEL_INNER = 0xFF0C1118;
    private static final int BORDER = 0xFF506274;
    private static final int BORDER_DARK = 0xFF26313E;
    private static final int BORDER_LIGHT = 0xFF718292;
    private static final int TEXT = 0xFFE2E9EF;
    private static final int TEXT_DIM = 0xFF94A3AF;
    private static final int ACTIVE = 0xFF66D17A;
    private static final int IDLE = 0xFFB7A25D;
    private static final int BLOCKED = 0xFFD06464;
    private static final int SURVEY = 0xFFC38A3E;
    private static final int SURVEY_LIGHT = 0xFFE1B360;
    private static final int SURVEY_DARK = 0xFF684924;
    private static final int SLOT_FACE = 0xFF080D13;
    private static final int SLOT_RIM = 0xFF303C4A;
    private static final int SLOT_SHADOW = 0xFF030509;
    /**
     * Bar offset and size relative to the panel's top-left corner; renderStatusTooltip's hover box
     * at 53,43 with size plus 4 is this rectangle grown by 2 on each side, so it also covers the
     * rim that drawProgress paints.
     */
    private static final int PROGRESS_X = 55;
    private static final int PROGRESS_Y = 45;
    private static final int PROGRESS_WIDTH = 122;
    private static final int PROGRESS_HEIGHT = 9;

    /**
     * Stays null unless JEI was loaded when the screen was set up.
     */
    private Button recipeButton;
    /**
     * Eased value that drawProgress actually paints; it lags behind the menu's ratio while easing.
     */
    private double displayedProgressRatio;
    /**
     * Kept so that a drop in the menu's ratio, such as a new cycle starting, can be detected and
     * snapped to.
     */
    private double lastProgressTarget;
    private long animationLastFrame;
    /**
     * While false, each frame copies the target straight into the eased value; it only turns true
     * once the menu reports a max progress above 1.
     */
    private boolean telemetryPrimed;

    public QuarryiteScreen(QuarryiteMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Sets the panel width to 198 and height to 204, then the title and inventory label
        // offsets that drawLabels reads; drawShell, the corner bolts and the panel layouts
        // hardcode offsets for this size, so those must change together with it.
        this.f_97726_ = 198;
        this.f_97727_ = 204;
        this.f_97728_ = 10;
        this.f_97729_ = 7;
        this.f_97730_ = 18;
        this.f_97731_ = 108;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Starts the eased bar at the current ratio so the first frame does not sweep up from
        // zero, and clears telemetryPrimed so updates snap again until a real max progress
        // arrives.
        this.displayedProgressRatio = this.f_97732_.getProgressRatio();
        this.lastProgressTarget = this.displayedProgressRatio;
        this.animationLastFrame = Util.m_137550_();
        this.telemetryPrimed = false;
        // Without JEI the method returns here and no button exists.
        if (!ModList.get().isLoaded("jei")) return;
        this.recipeButton = Button.m_253074_(Component.m_237113_("R"), button -> showRecipes())
                .m_252987_(this.f_97735_ + 174, this.f_97736_ + 5, 15, 12)
                .m_253136_();
        this.recipeButton.m_257544_(Tooltip.m_257550_(Component.m_237113_("Show Derrick Surveys")));
        this.m_142416_(this.recipeButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Easing has to run before the background pass, because that pass reads
        // displayedProgressRatio for this frame.
        updateAnimatedProgress();
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
        // Drawn after the slot item tooltip so the tick readout is painted on top.
        renderStatusTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        drawShell(graphics, left, top);
        drawStatusPanel(graphics, left, top);
        drawInventoryPanel(graphics, left, top);
        drawProgress(graphics, left + PROGRESS_X, top + PROGRESS_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT, this.displayedProgressRatio);
        drawProgressMotion(graphics, left + PROGRESS_X, top + PROGRESS_Y);
        drawSurveyIndicator(graphics, left + 17, top + 34);
        drawPlayerSlots(graphics, left, top);
        drawLabels(graphics, left, top);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels are drawn inside the exposed instrument rows.
    }

    private void drawShell(GuiGraphics graphics, int left, int top) {
        fillChamfered(graphics, left, top, this.f_97726_, this.f_97727_, 5, FRAME_DARK);
        fillChamfered(graphics, left + 1, top + 1, this.f_97726_ - 2, this.f_97727_ - 2, 4, FRAME);
        strokeChamfered(graphics, left, top, this.f_97726_, this.f_97727_, 5, BORDER);
        strokeChamfered(graphics, left + 2, top + 2, this.f_97726_ - 4, this.f_97727_ - 4, 4, BORDER_DARK);
        fillChamfered(graphics, left + 5, top + 4, this.f_97726_ - 10, 13, 3, 0xFF223041);
        // This highlight keeps a fixed 126px width rather than following the panel width.
        fill(graphics, left + 11, top + 6, 126, 1, BORDER_LIGHT);
        fill(graphics, left + 11, top + 15, this.f_97726_ - 22, 1, BORDER_DARK);
        // Three slashes spaced 6px apart span x+158 to x+173.
        drawVentSlashes(graphics, left + 158, top + 7, 3);
        drawCornerBolts(graphics, left, top);
    }

    private static void drawStatusPanel(GuiGraphics graphics, int left, int top) {
        fillChamfered(graphics, left + 7, top + 19, 184, 82, 4, FRAME_DARK);
        fillChamfered(graphics, left + 9, top + 21, 180, 78, 3, PANEL);
        strokeChamfered(graphics, left + 8, top + 20, 182, 80, 4, BORDER_DARK);
        fill(graphics, left + 14, top + 25, 170, 1, 0xFF263849);
        fill(graphics, left + 49, top + 29, 1, 39, BORDER_DARK);
        drawMetricBay(graphics, left + 13, top + 73, 53, 20);
        drawMetricBay(graphics, left + 72, top + 73, 58, 20);
        drawMetricBay(graphics, left + 136, top + 73, 49, 20);
    }

    private static void drawInventoryPanel(GuiGraphics graphics, int left, int top) {
        fillChamfered(graphics, left + 7, top + 113, 184, 85, 4, FRAME_DARK);
        fillChamfered(graphics, left + 9, top + 115, 180, 81, 3, PANEL_INNER);
        strokeChamfered(graphics, left + 8, top + 114, 182, 83, 4, BORDER_DARK);
        fill(graphics, left + 17, top + 116, 164, 1, 0xFF263849);
        fill(graphics, left + 17, top + 175, 164, 1, BORDER_DARK);
    }

    private void drawSurveyIndicator(GuiGraphics graphics, int x, int y) {
        // Steps 0 to 3 every 220 ms, so a full cycle takes 880 ms.
        int pulse = (int) ((Util.m_137550_() / 220L) % 4L);
        int pulseColor = this.f_97732_.isActive() ? SURVEY_LIGHT : SURVEY_DARK;
        fillChamfered(graphics, x - 3, y - 3, 28, 31, 4, FRAME_DARK);
        strokeChamfered(graphics, x - 3, y - 3, 28, 31, 4, BORDER_DARK);
        graphics.m_280480_(this.f_97732_.getActiveSack(), x + 3, y + 3);
        // For pulse p, rings 0 to p are drawn as 3px ticks on the top and bottom edges, each ring
        // stepped inward by its index; only the innermost ring, where ring equals pulse, uses
        // pulseColor. For example pulse 2 draws insets 0, 1 and 2, with inset 2 lit. When the
        // machine is inactive, pulseColor is the dark shade too, so every tick is dark.
        for (int ring = 0; ring <= pulse; ring++) {
            int inset = ring;
            int color = ring == pulse ? pulseColor : SURVEY_DARK;
            fill(graphics, x - 1 + inset, y - 1, 3, 1, color);
            fill(graphics, x + 20 - inset, y - 1, 3, 1, color);
            fill(graphics, x - 1 + inset, y + 23, 3, 1, color);
            fill(graphics, x + 20 - inset, y + 23, 3, 1, color);
        }
    }

    /**
     * Moves displayedProgressRatio toward the menu's ratio by exponential smoothing with a rate of
     * 10 per second. At about 60 fps (16.7 ms) blend is 1 - e^-0.167, about 0.154 of the remaining
     * gap per frame.
     */
    private void updateAnimatedProgress() {
        long now = Util.m_137550_();
        double target = this.f_97732_.getProgressRatio();
        if (!this.telemetryPrimed) {
            this.displayedProgressRatio = target;
            this.lastProgressTarget = target;
            this.animationLastFrame = now;
            // While max progress is 0 or 1 the screen stays unprimed, so the bar tracks the target
            // exactly instead of easing.
            this.telemetryPrimed = this.f_97732_.getMaxProgress() > 1;
            return;
        }
        // Elapsed time is clamped to between 0 and 0.1 s, so a 2 s stall eases only as far as 0.1
        // s would, a blend of about 0.632, and a clock going backwards adds nothing.
        double deltaSeconds = Math.min(0.1D, Math.max(0.0D, (now - this.animationLastFrame) / 1000.0D));
        this.animationLastFrame = now;
        // A falling target snaps at once instead of easing the bar backwards across the track.
        if (target < this.lastProgressTarget) {
            this.displayedProgressRatio = target;
        } else {
            double blend = 1.0D - Math.exp(-deltaSeconds * 10.0D);
            this.displayedProgressRatio += (target - this.displayedProgressRatio) * blend;
        }
        this.lastProgressTarget = target;
    }

    private void drawProgressMotion(GuiGraphics graphics, int x, int y) {
        if (!this.f_97732_.isActive()) return;
        // The scan line moves 1px every 55 ms over 116px, so it wraps about every 6.4 s, whatever
        // the fill level.
        int travel = PROGRESS_WIDTH - 6;
        int scan = (int) ((Util.m_137550_() / 55L) % travel);
        fill(graphics, x + 2 + scan, y + 1, 2, PROGRESS_HEIGHT - 2, SURVEY_LIGHT);
        // The dark trailing mark sits 5px behind the bright line and is skipped near the start so
        // it stays inside the bar.
        if (scan > 5) fill(graphics, x + scan - 3, y + 2, 2, PROGRESS_HEIGHT - 4, SURVEY_DARK);
    }

    private static void drawMetricBay(GuiGraphics graphics, int x, int y, int width, int height) {
        fillChamfered(graphics, x, y, width, height, 3, PANEL_INNER);
        strokeChamfered(graphics, x, y, width, height, 3, BORDER_DARK);
        fill(graphics, x + 5, y + 2, width - 10, 1, 0xFF263849);
        // Right-side accent bar of height minus 10, which is 10px for the 20px bays used here.
        fill(graphics, x + width - 4, y + 5, 1, height - 10, SURVEY_DARK);
    }

    private static void drawProgress(GuiGraphics graphics, int x, int y, int width, int height, double ratio) {
        fillChamfered(graphics, x - 2, y - 2, width + 4, height + 4, 2, SLOT_RIM);
        fillChamfered(graphics, x, y, width, height, 1, FRAME_DARK);
        // For example, a ratio of 0.5 on the 122px bar fills 61px.
        int filled = (int) Math.round(width * ratio);
        if (filled > 0) {
            fillChamfered(graphics, x, y, filled, height, 1, SURVEY);
            // The highlight keeps at least 1px width, so fills of 1 to 4px still show it.
            fill(graphics, x + 2, y + 1, Math.max(1, filled - 4), 1, SURVEY_LIGHT);
        }
        // Tick marks every 12px, at 12 through 120 on the 122px bar, placed just below the rim,
        // which ends at y + height + 2.
        for (int marker = 12; marker < width; marker += 12) {
            fill(graphics, x + marker, y + height + 2, 1, 2, BORDER_DARK);
        }
    }

    private void drawLabels(GuiGraphics graphics, int left, int top) {
        // A blocked shaft takes priority over active, and active over idle; the colour, the state
        // key and cycleText below all use this same order.
        int stateColor = !this.f_97732_.isShaftClear() ? BLOCKED : this.f_97732_.isActive() ? ACTIVE : IDLE;
        Component state = Component.m_237115_(!this.f_97732_.isShaftClear()
                ? "gui.sky_multiblocks.quarryite.blocked" : this.f_97732_.isActive()
                ? "gui.sky_multiblocks.quarryite.active" : "gui.sky_multiblocks.quarryite.idle");
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + this.f_97728_, top + this.f_97729_, TEXT, false);
        graphics.m_280614_(this.f_96547_, state, left + 55, top + 29, stateColor, false);

        Component shaftState = Component.m_237115_(this.f_97732_.isShaftClear()
                ? "gui.sky_multiblocks.quarryite.shaft_open" : "gui.sky_multiblocks.quarryite.shaft_blocked");
        graphics.m_280614_(this.f_96547_, shaftState, left + 132, top + 29,
                this.f_97732_.isShaftClear() ? TEXT_DIM : BLOCKED, false);

        // A remaining time is shown only when the shaft is clear and the machine is active.
        String cycleText = !this.f_97732_.isShaftClear()
                ? Component.m_237115_("gui.sky_multiblocks.quarryite.obstruction").getString()
                : this.f_97732_.isActive() ? formatTime(this.f_97732_.getRemainingTicks())
                : Component.m_237115_("gui.sky_multiblocks.quarryite.awaiting").getString();
        graphics.m_280056_(this.f_96547_, cycleText, left + 55, top + 59, TEXT_DIM, false);

        drawMetricText(graphics, left + 17, top + 76, Component.m_237115_("gui.sky_multiblocks.quarryite.queue"),
                Integer.toString(this.f_97732_.getQueuedSacks()));
        drawMetricText(graphics, left + 76, top + 76, Component.m_237115_("gui.sky_multiblocks.quarryite.completed"),
                formatCompact(this.f_97732_.getCompletedOperations()));
        drawMetricText(graphics, left + 140, top + 76, Component.m_237115_("gui.sky_multiblocks.quarryite.rolls"),
                Integer.toString(this.f_97732_.getRolls()));
        graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.sky_multiblocks.quarryite.inventory"),
                left + this.f_97730_, top + this.f_97731_, TEXT_DIM, false);
    }

    private void drawMetricText(GuiGraphics graphics, int x, int y, Component label, String value) {
        graphics.m_280614_(this.f_96547_, label, x, y, TEXT_DIM, false);
        graphics.m_280056_(this.f_96547_, value, x, y + 9, TEXT, false);
    }

    private void drawPlayerSlots(GuiGraphics graphics, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The 18px frame starts 1px before each slot's position so it wraps the 16px item
                // area; slots sit 18px apart.
                drawSlot(graphics, left + QuarryiteMenu.PLAYER_INVENTORY_X + column * 18 - 1,
                        top + QuarryiteMenu.PLAYER_INVENTORY_Y + row * 18 - 1);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, left + QuarryiteMenu.PLAYER_INVENTORY_X + column * 18 - 1, top + QuarryiteMenu.HOTBAR_Y - 1);
        }
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        // Layers shadow, rim and face, then adds a light top-left edge and a dark bottom-right
        // edge to give an inset look.
        fillChamfered(graphics, x, y, 18, 18, 3, SLOT_SHADOW);
        fillChamfered(graphics, x + 1, y + 1, 16, 16, 2, SLOT_RIM);
        fillChamfered(graphics, x + 2, y + 2, 14, 14, 2, SLOT_FACE);
        strokeChamfered(graphics, x + 1, y + 1, 16, 16, 2, BORDER_DARK);
        fill(graphics, x + 4, y + 3, 8, 1, BORDER_LIGHT);
        fill(graphics, x + 3, y + 4, 1, 8, BORDER_LIGHT);
        fill(graphics, x + 6, y + 15, 8, 1, SLOT_SHADOW);
        fill(graphics, x + 15, y + 6, 1, 8, SLOT_SHADOW);
    }

    private void renderStatusTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // The hover test takes coordinates relative to the panel; the tooltip shows raw tick
        // counts, not the eased ratio.
        if (this.m_6774_(53, 43, PROGRESS_WIDTH + 4, PROGRESS_HEIGHT + 4, mouseX, mouseY)) {
            graphics.m_280557_(this.f_96547_, Component.m_237113_(this.f_97732_.getProgress() + " / "
                    + this.f_97732_.getMaxProgress() + " ticks"), mouseX, mouseY);
        }
    }

    private void showRecipes() {
        try {
            // Loading the plugin by name keeps this class free of any compile-time link to it; the
            // static no-argument method is called with a null receiver.
            Class<?> plugin = Class.forName("com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin");
            plugin.getMethod("showRecipes").invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // JEI is optional; runtime absence simply leaves the native interface in place.
        }
    }

    private static String formatTime(int ticks) {
        // Rounds up to whole seconds at 20 ticks per second, for example 41 ticks gives 3 s, shown
        // as 0:03; zero or negative ticks give 0:00.
        int seconds = Math.max(0, (ticks + 19) / 20);
        return String.format(Locale.ROOT, "%d:%02d remaining", seconds / 60, seconds % 60);
    }

    /**
     * For example 999 gives 999, 1234 gives 1.2k, 10500 gives 11k and 1240000 gives 1.2M; below
     * 10k one decimal is kept, and from 10k up to 1M the value is rounded to whole thousands.
     */
    private static String formatCompact(long value) {
        if (value >= 1_000_000L) return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0D);
        if (value >= 10_000L) return Math.round(value / 1_000.0D) + "k";
        if (value >= 1_000L) return String.format(Locale.ROOT, "%.1fk", value / 1_000.0D);
        return Long.toString(value);
    }

    private static void drawCornerBolts(GuiGraphics graphics, int left, int top) {
        drawBolt(graphics, left + 6, top + 6);
        drawBolt(graphics, left + 189, top + 6);
        drawBolt(graphics, left + 6, top + 195);
        drawBolt(graphics, left + 189, top + 195);
    }

    private static void drawBolt(GuiGraphics graphics, int x, int y) {
        fill(graphics, x + 1, y, 1, 3, BORDER);
        fill(graphics, x, y + 1, 3, 1, BORDER);
        fill(graphics, x + 1, y + 1, 1, 1, BORDER_LIGHT);
    }

    private static void drawVentSlashes(GuiGraphics graphics, int x, int y, int count) {
        for (int slash = 0; slash < count; slash++) {
            int offset = slash * 6;
            fill(graphics, x + offset, y + 4, 2, 1, SURVEY_DARK);
            fill(graphics, x + offset + 1, y + 3, 2, 1, SURVEY_DARK);
            fill(graphics, x + offset + 2, y + 2, 2, 1, SURVEY);
            fill(graphics, x + offset + 3, y + 1, 1, 1, SURVEY_LIGHT);
        }
    }

    private static void fillChamfered(GuiGraphics graphics, int x, int y, int width,
                                      int height, int chamfer, int color) {
        // Caps the cut so the stepped corners never meet: an 18x18 slot keeps a cut of 3, the
        // 9px-high bar keeps 1, and a 3px-wide progress fill drops to 0 and is drawn as a plain
        // rectangle.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            fill(graphics, x, y, width, height, color);
            return;
        }
        // Row r is inset by cut minus r from both sides, so with a cut of 3 the top rows are inset
        // 3, 2 and 1, giving a 45-degree stepped corner, and the full-width middle covers the
        // rest.
        for (int row = 0; row < cut; row++) {
            int inset = cut - row;
            fill(graphics, x + inset, y + row, width - inset * 2, 1, color);
            fill(graphics, x + inset, y + height - row - 1, width - inset * 2, 1, color);
        }
        fill(graphics, x, y + cut, width, height - cut * 2, color);
    }

    private static void strokeChamfered(GuiGraphics graphics, int x, int y, int width,
                                        int height, int chamfer, int color) {
        // Uses the same cut formula as fillChamfered, so an outline drawn with matching arguments
        // traces the edge of the filled shape exactly.
        int cut = Math.min(chamfer, Math.max(0, Math.min(width, height) / 2 - 1));
        if (cut <= 0) {
            fill(graphics, x, y, width, 1, color);
            fill(graphics, x, y + height - 1, width, 1, color);
            fill(graphics, x, y, 1, height, color);
            fill(graphics, x + width - 1, y, 1, height, color);
            return;
        }
        // Straight edges are shortened by cut at each end, and the loop below adds one diagonal
        // pixel per row in each corner at the same insets that fillChamfered uses.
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
        // Turns a width and height into the corner pair (x, y) and (x + width, y + height) that
        // the graphics fill call takes.
        graphics.m_280509_(x, y, x + width, y + height, color);
    }
}
