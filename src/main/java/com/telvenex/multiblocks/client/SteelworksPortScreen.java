/*
 * Client screen for a steelworks port that draws the panel itself from filled and stroked
 * chamfered shapes, using the helpers on SteelworksControllerScreen, rather than from a texture.
 * Each frame, m_88315_ first eases the displayed heat and progress ratios toward the values from
 * f_97732_. Then m_7286_ draws, in order, the shell, the status panel, the 3×3 port grid, the
 * transfer animation, the telemetry bars, the player inventory and the labels, each tinted by the
 * port mode's accent colour. When JEI is loaded, an "R" button looks up the JEI plugin by name and
 * asks it to show cementation recipes.
 */
package com.telvenex.multiblocks.client;

import com.telvenex.multiblocks.content.SteelworksPortMenu;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fml.ModList;

/**
 * Every colour constant below is ARGB with alpha 0xFF, so fills draw fully opaque.
 */
public final class SteelworksPortScreen extends AbstractContainerScreen<SteelworksPortMenu> {
    private static final int FRAME = 0xFF101416;
    private static final int FRAME_DARK = 0xFF060809;
    private static final int PANEL = 0xFF192023;
    private static final int PANEL_INNER = 0xFF0A0E10;
    private static final int BORDER = 0xFF586567;
    private static final int BORDER_DARK = 0xFF283235;
    private static final int BORDER_LIGHT = 0xFF98A5A4;
    private static final int TEXT = 0xFFE5E9E6;
    private static final int TEXT_DIM = 0xFF96A1A1;
    private static final int INPUT = 0xFF4D9A82;
    private static final int CARBON = 0xFFC27B3F;
    private static final int OUTPUT = 0xFF8C9CA3;
    private static final int HEAT = 0xFFD55C2E;
    /**
     * The heat and progress fractions currently drawn; they trail the menu's values and are eased
     * each frame by updateAnimatedTelemetry.
     */
    private double displayedHeatRatio;
    private double displayedProgressRatio;
    /**
     * The progress value from the previous frame, used to spot the drop that marks a new cycle.
     */
    private double lastProgressTarget;
    private long animationLastFrame;
    /**
     * While false, each frame copies the targets directly instead of easing; m_7856_ clears it
     * again.
     */
    private boolean telemetryPrimed;

    public SteelworksPortScreen(SteelworksPortMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These inherited fields hold the layout numbers read later: f_97726_ (244) sets shell and
        // panel widths and the button position, f_97728_/f_97729_ place the title and
        // f_97730_/f_97731_ place the "Inventory" label.
        this.f_97726_ = 244;
        this.f_97727_ = 198;
        this.f_97728_ = 10;
        this.f_97729_ = 7;
        this.f_97730_ = 41;
        this.f_97731_ = 103;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Seeds the displayed ratios from the menu so the first frame does not ease up from zero.
        displayedHeatRatio = f_97732_.getHeatRatio();
        displayedProgressRatio = f_97732_.getProgressRatio();
        lastProgressTarget = displayedProgressRatio;
        animationLastFrame = Util.m_137550_();
        telemetryPrimed = false;
        // The recipe button is added only when JEI is loaded; showRecipes still handles the plugin
        // class being absent.
        if (ModList.get().isLoaded("jei")) {
            Button recipes = Button.m_253074_(Component.m_237113_("R"), button -> showRecipes())
                    .m_252987_(f_97735_ + f_97726_ - 24, f_97736_ + 5, 15, 12)
                    .m_253136_();
            recipes.m_257544_(Tooltip.m_257550_(
                    Component.m_237113_("Show Cementation Recipes")));
            m_142416_(recipes);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Runs before any drawing in this method so the bars use this frame's eased values; the
        // tooltip calls come last so they draw over the panel.
        updateAnimatedTelemetry();
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        renderMachineTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        // The accent is computed once per frame and shared by every section, so all parts of the
        // panel agree on the mode colour.
        int accent = modeColor();

        drawShell(graphics, left, top);
        SteelworksControllerScreen.fillChamfered(graphics, left + 7, top + 20, f_97726_ - 14, 84, 4, FRAME_DARK);
        SteelworksControllerScreen.fillChamfered(graphics, left + 9, top + 22, f_97726_ - 18, 80, 3, PANEL);
        SteelworksControllerScreen.strokeChamfered(graphics, left + 8, top + 21, f_97726_ - 16, 82, 4, BORDER_DARK);

        drawStatusPanel(graphics, left, top, accent);
        drawPortSlots(graphics, left, top, accent);
        drawTransferMotion(graphics, left, top, accent);
        drawTelemetry(graphics, left, top, accent);
        drawInventoryPanel(graphics, left, top);
        drawPlayerSlots(graphics, left, top);
        // Labels are drawn last so the text sits on top of the panels drawn before it.
        drawLabels(graphics, left, top, accent);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels are drawn in the background pass.
    }

    private void drawShell(GuiGraphics graphics, int left, int top) {
        SteelworksControllerScreen.fillChamfered(graphics, left, top, f_97726_, f_97727_, 5, FRAME_DARK);
        SteelworksControllerScreen.fillChamfered(graphics, left + 1, top + 1, f_97726_ - 2, f_97727_ - 2, 4, FRAME);
        SteelworksControllerScreen.strokeChamfered(graphics, left, top, f_97726_, f_97727_, 5, BORDER);
        SteelworksControllerScreen.strokeChamfered(graphics, left + 2, top + 2, f_97726_ - 4, f_97727_ - 4, 4, BORDER_DARK);
        SteelworksControllerScreen.fillChamfered(graphics, left + 5, top + 4, f_97726_ - 10, 13, 3, 0xFF253034);
        SteelworksControllerScreen.fill(graphics, left + 11, top + 6, f_97726_ - 70, 1, BORDER_LIGHT);
    }

    private static void drawStatusPanel(GuiGraphics graphics, int left, int top, int accent) {
        SteelworksControllerScreen.fillChamfered(graphics, left + 13, top + 29, 96, 69, 3, PANEL_INNER);
        SteelworksControllerScreen.strokeChamfered(graphics, left + 13, top + 29, 96, 69, 3, BORDER_DARK);
        SteelworksControllerScreen.fill(graphics, left + 18, top + 31, 86, 1, accent);
        SteelworksControllerScreen.fill(graphics, left + 18, top + 45, 86, 1, BORDER_DARK);
        SteelworksControllerScreen.fill(graphics, left + 18, top + 73, 86, 1, BORDER_DARK);
    }

    private static void drawPortSlots(GuiGraphics graphics, int left, int top, int accent) {
        SteelworksControllerScreen.fillChamfered(graphics, left + 116, top + 33, 64, 64, 4, 0xFF050708);
        SteelworksControllerScreen.strokeChamfered(graphics, left + 116, top + 33, 64, 64, 4, accent);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Each slot frame is drawn one pixel up and left of the slot origin on an 18-pixel
                // pitch, so the 18×18 frame surrounds a 16-pixel item; for example, row 1, column
                // 2 lands at PORT_X+35, PORT_Y+17.
                drawSlot(graphics, left + SteelworksPortMenu.PORT_X + column * 18 - 1, top + SteelworksPortMenu.PORT_Y + row * 18 - 1, accent);
            }
        }
    }

    private void drawTelemetry(GuiGraphics graphics, int left, int top, int accent) {
        SteelworksControllerScreen.fillChamfered(graphics, left + 189, top + 33, 42, 64, 3, PANEL_INNER);
        SteelworksControllerScreen.strokeChamfered(graphics, left + 189, top + 33, 42, 64, 3, BORDER_DARK);
        // The heat bar is up to 43 pixels tall and grows upward from top+83; at a ratio of 0.5 it
        // is round(21.5) = 22 pixels, so its top edge sits at top+61.
        int heatHeight = (int) Math.round(43 * displayedHeatRatio);
        SteelworksControllerScreen.fill(graphics, left + 197, top + 83 - heatHeight, 7, heatHeight, HEAT);
        // The progress bar is up to 20 pixels wide; at a ratio of 0.25 it is 5 pixels.
        int progressWidth = (int) Math.round(20 * displayedProgressRatio);
        SteelworksControllerScreen.fill(graphics, left + 207, top + 79, progressWidth, 5, accent);
        SteelworksControllerScreen.fill(graphics, left + 207, top + 85, 20, 1, BORDER_DARK);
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
            // The screen stays unprimed, snapping every frame, until the menu reports a max
            // progress above 1 or a charge capacity above 0.
            telemetryPrimed = f_97732_.getMaxProgress() > 1 || f_97732_.getChargeCapacity() > 0;
            return;
        }

        // The clock difference is divided by 1000 to get seconds and clamped to 0–0.1, so a long
        // pause cannot jump the bars and a backward clock step gives no change.
        double deltaSeconds = Math.min(0.1, Math.max(0.0, (now - animationLastFrame) / 1000.0));
        animationLastFrame = now;
        // This is exponential easing: at 0.05 s the blend is about 0.39, so heat shown at 0.2 with
        // a target of 0.6 moves to about 0.36. At the 0.1 s cap the blend is about 0.63.
        double blend = 1.0 - Math.exp(-deltaSeconds * 10.0);
        displayedHeatRatio += (heatTarget - displayedHeatRatio) * blend;
        // A drop in progress means a new cycle started, so snap instead of easing backwards.
        if (progressTarget < lastProgressTarget) {
            displayedProgressRatio = progressTarget;
        } else {
            displayedProgressRatio += (progressTarget - displayedProgressRatio) * blend;
        }
        lastProgressTarget = progressTarget;
    }

    private void drawTransferMotion(GuiGraphics graphics, int left, int top, int accent) {
        // The animation appears only while the port is formed and holds a positive buffer.
        if (!f_97732_.isFormed() || f_97732_.getBuffered() <= 0) {
            return;
        }
        // The phase steps through 0–11, advancing every 85 clock units. Output mode (2) runs the
        // pip the other way: at phase 3 it sits at left+115 instead of left+110.
        int phase = (int) ((Util.m_137550_() / 85L) % 12);
        boolean output = f_97732_.getMode() == 2;
        int travel = output ? 11 - phase : phase;
        int x = left + 107 + travel;
        int y = top + 62;
        SteelworksControllerScreen.fill(graphics, left + 107, y + 1, 12, 1, BORDER_DARK);
        SteelworksControllerScreen.fill(graphics, x, y, 2, 3, accent);
        // The highlight pixel marks the leading edge: one pixel left of the pip when moving left
        // in output mode, or just past its 2-pixel width when moving right.
        SteelworksControllerScreen.fill(graphics, x + (output ? -1 : 2), y + 1, 1, 1, BORDER_LIGHT);
    }

    private static void drawInventoryPanel(GuiGraphics graphics, int left, int top) {
        // The backing panel starts 9 pixels above the first inventory row and 10 pixels left of
        // it, framing the 9-column grid with its 18-pixel pitch.
        int y = top + SteelworksPortMenu.PLAYER_Y - 9;
        SteelworksControllerScreen.fillChamfered(graphics, left + SteelworksPortMenu.PLAYER_X - 10, y, 182, 84, 4, FRAME_DARK);
        SteelworksControllerScreen.fillChamfered(graphics, left + SteelworksPortMenu.PLAYER_X - 8, y + 2, 178, 80, 3, PANEL_INNER);
        SteelworksControllerScreen.strokeChamfered(graphics, left + SteelworksPortMenu.PLAYER_X - 9, y + 1, 180, 82, 4, BORDER_DARK);
        SteelworksControllerScreen.fill(graphics, left + SteelworksPortMenu.PLAYER_X - 1, y + 3, 164, 1, 0xFF334044);
        SteelworksControllerScreen.fill(graphics, left + SteelworksPortMenu.PLAYER_X - 1, top + SteelworksPortMenu.HOTBAR_Y - 5, 164, 1, BORDER_DARK);
    }

    private void drawLabels(GuiGraphics graphics, int left, int top, int accent) {
        graphics.m_280614_(f_96547_, f_96539_, left + f_97728_, top + f_97729_, TEXT, false);
        graphics.m_280614_(f_96547_, Component.m_237113_(modeName()), left + 17, top + 34, accent, false);
        graphics.m_280614_(
                f_96547_,
                SteelworksControllerScreen.statusText(f_97732_.getStatus()),
                left + 17,
                top + 49,
                SteelworksControllerScreen.statusColor(f_97732_.getStatus()),
                false);
        // This is the text reporting whether the multiblock is formed.
        graphics.m_280614_(f_96547_, Component.m_237113_(f_97732_.isFormed() ? "NETWORKED" : "UNFORMED"), left + 17, top + 61, TEXT_DIM, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Buffer " + f_97732_.getBuffered()), left + 17, top + 77, TEXT_DIM, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Cap. " + f_97732_.getChargeCapacity()), left + 17, top + 88, TEXT_DIM, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("C"), left + 195, top + 86, HEAT, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Inventory"), left + f_97730_, top + f_97731_, TEXT_DIM, false);
    }

    private int modeColor() {
        // Any mode value other than 1 or 2, including 0, falls back to the input colour; modeName
        // uses the same mapping so the colour and the title always match.
        return switch (f_97732_.getMode()) {
            case 1 -> CARBON;
            case 2 -> OUTPUT;
            default -> INPUT;
        };
    }

    private String modeName() {
        return switch (f_97732_.getMode()) {
            case 1 -> "CARBON PORT";
            case 2 -> "OUTPUT PORT";
            default -> "INPUT PORT";
        };
    }

    private static void drawPlayerSlots(GuiGraphics graphics, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(
                        graphics,
                        left + SteelworksPortMenu.PLAYER_X + column * 18 - 1,
                        top + SteelworksPortMenu.PLAYER_Y + row * 18 - 1,
                        BORDER_DARK);
            }
        }
        // The hotbar is a single row at HOTBAR_Y, drawn separately from the three main rows above
        // it.
        for (int column = 0; column < 9; column++) {
            drawSlot(
                    graphics,
                    left + SteelworksPortMenu.PLAYER_X + column * 18 - 1,
                    top + SteelworksPortMenu.HOTBAR_Y - 1,
                    BORDER_DARK);
        }
    }

    /**
     * Draws nested chamfered squares of 18, 16 and 14 pixels, with an accent outline on the middle
     * square and a short light line near its top.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y, int accent) {
        SteelworksControllerScreen.fillChamfered(graphics, x, y, 18, 18, 3, 0xFF030506);
        SteelworksControllerScreen.fillChamfered(graphics, x + 1, y + 1, 16, 16, 2, 0xFF344246);
        SteelworksControllerScreen.fillChamfered(graphics, x + 2, y + 2, 14, 14, 2, 0xFF080C0E);
        SteelworksControllerScreen.strokeChamfered(graphics, x + 1, y + 1, 16, 16, 2, accent);
        SteelworksControllerScreen.fill(graphics, x + 4, y + 3, 8, 1, BORDER_LIGHT);
    }

    private void renderMachineTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Uses the same offsets and size as the telemetry panel drawn in drawTelemetry, so
        // hovering over the bars shows the exact heat and tick counts.
        if (m_6774_(189, 33, 42, 64, mouseX, mouseY)) {
            graphics.m_280557_(
                    f_96547_,
                    Component.m_237113_(f_97732_.getHeat() + " / " + f_97732_.getTargetHeat() + " C; "
                            + f_97732_.getProgress() + " / " + f_97732_.getMaxProgress() + " ticks"),
                    mouseX,
                    mouseY);
        }
    }

    private void showRecipes() {
        try {
            // The plugin is reached by name at click time, so this class holds no compile-time
            // reference to it. invoke(null) requires showCementationRecipes to be static.
            Class<?> plugin = Class.forName("com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin");
            plugin.getMethod("showCementationRecipes").invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // JEI plugin unavailable; nothing is shown.
        }
    }
}
