// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: the screen of a menu with its slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176; // imageWidth
    protected int f_97727_ = 166; // imageHeight
    protected int f_97728_ = 8; // titleLabelX
    protected int f_97729_ = 6; // titleLabelY
    protected int f_97730_ = 8; // inventoryLabelX
    protected int f_97731_ = 166 - 94; // inventoryLabelY
    protected final T f_97732_; // menu
    protected final Component f_169604_; // playerInventoryTitle
    protected int f_97735_; // leftPos
    protected int f_97736_; // topPos
    @Nullable
    protected Slot f_97734_; // hoveredSlot
    private final Inventory playerInventory;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventory = inventory;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    public T m_6262_() { // getMenu
        return f_97732_;
    }

    @Override
    protected void m_7856_() { // init: centres the image in the window
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render: background, widgets, slots, labels
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            graphics.m_280480_(slot.m_7993_(), x, y);
            graphics.m_280370_(f_96547_, slot.m_7993_(), x, y);
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                f_97734_ = slot;
                graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY); // renderBg

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { // renderLabels: title and inventory label, relative to the image
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { // renderTooltip: the hovered slot's item name
        if (f_97734_ != null && f_97734_.m_6657_()) graphics.m_280557_(f_96547_, f_97734_.m_7993_().m_41786_(), mouseX, mouseY);
    }

    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) { // isHovering: area relative to the image
        double mx = mouseX - f_97735_, my = mouseY - f_97736_;
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    @Override
    public void m_7379_() { // onClose: closes the player's menu, then the screen
        playerInventory.f_35978_.m_6915_();
        super.m_7379_();
    }

    // stand-in host: a click on menu slot `slotIndex` (button 0 left, 1 right), sent to the server's menu as the network would;
    // shift-click runs the menu's quickMoveStack
    public void clickSlot(int slotIndex, int button, boolean shift) {
        Player player = playerInventory.f_35978_;
        AbstractContainerMenu target = player.f_36096_ != null && player.f_36096_.f_38840_ == f_97732_.f_38840_ ? player.f_36096_ : f_97732_;
        target.m_150399_(slotIndex, button, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
    }
}
