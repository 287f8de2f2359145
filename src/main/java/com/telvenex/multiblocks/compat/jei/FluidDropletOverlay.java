/*
 * Draws a droplet outline over a JEI fluid slot, filled from the bottom in proportion to amount
 * over capacity, and prints the amount at half scale near the bottom. decorate is the only way to
 * build one. It sets the slot's fluid renderer to the given capacity and attaches the overlay at
 * the slot's origin.
 */
package com.telvenex.multiblocks.compat.jei;

import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

final class FluidDropletOverlay implements IDrawable {
    static final int SIZE = 16;

    // Left edge and exclusive right edge of the droplet outline for each pixel row.
    private static final int[][] ROW_BOUNDS = {
        {7, 9},
        {7, 9},
        {6, 10},
        {6, 10},
        {5, 11},
        {4, 12},
        {4, 12},
        {3, 13},
        {2, 14},
        {2, 14},
        {2, 14},
        {2, 14},
        {3, 13},
        {4, 12},
        {5, 11},
        {7, 9}
    };
    private static final int EMPTY_DROPLET = 0x80FFFFFF;
    private static final int FILLED_DROPLET = 0x80050505;

    private final long amount;
    private final long capacity;

    private FluidDropletOverlay(long amount, long capacity) {
        // Negative amounts are treated as zero and capacity is kept at 1 or more, so draw never
        // divides by zero.
        this.amount = Math.max(0L, amount);
        this.capacity = Math.max(1L, capacity);
    }

    static void decorate(IRecipeSlotBuilder slot, long amount, long capacity) {
        slot.setFluidRenderer(capacity, false, SIZE, SIZE)
            .setStandardSlotBackground()
            .setOverlay(new FluidDropletOverlay(amount, capacity), 0, 0);
    }

    @Override
    public int getWidth() {
        return SIZE;
    }

    @Override
    public int getHeight() {
        return SIZE;
    }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        // Filled rows are ceil(min(amount, capacity) × 16 / capacity), with at least one whenever
        // amount is above zero. For a capacity of 4000, 1000 gives 4 rows, 1 still gives 1 row,
        // and any amount over capacity caps at 16.
        int filledRows = amount == 0L
            ? 0
            : Math.max(1, (int) Math.ceil(Math.min(amount, capacity) * 16.0 / capacity));
        int fillTop = SIZE - filledRows;
        for (int y = 0; y < SIZE; y++) {
            // Rows from fillTop through 15 use the dark colour; with 4 filled rows that is rows 12
            // to 15.
            int color = y >= fillTop ? FILLED_DROPLET : EMPTY_DROPLET;
            int left = ROW_BOUNDS[y][0];
            // Only the two edge pixels of each row are painted, so the fluid stays visible inside
            // the outline. right is the exclusive bound minus one, and a row one pixel wide gets
            // only its left pixel.
            int right = ROW_BOUNDS[y][1] - 1;
            graphics.m_280509_(xOffset + left, yOffset + y, xOffset + left + 1, yOffset + y + 1, color);
            if (right != left) {
                graphics.m_280509_(xOffset + right, yOffset + y, xOffset + right + 1, yOffset + y + 1, color);
            }
        }

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // The offset (1, 10.5, 300) and the factors (0.5, 0.5, 1) apply only to the two text draws
        // before m_85849_.
        pose.m_252880_(xOffset + 1.0F, yOffset + 10.5F, 300.0F);
        pose.m_85841_(0.5F, 0.5F, 1.0F);
        // The black copy is drawn first, 2 left and 2 down in the scaled space, so the white copy
        // drawn after it sits on top with a dark edge.
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, Long.toString(amount), -2, 2, 0xFF000000, false);
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, Long.toString(amount), 0, 0, 0xFFFFFFFF, false);
        pose.m_85849_();
    }
}
