// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.UseOnContext: who used which item on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    protected final BlockHitResult m_43718_() { // getHitResult
        return hitResult;
    }

    public BlockPos m_8083_() { // getClickedPos
        return hitResult.m_82425_();
    }

    public Direction m_43719_() { // getClickedFace
        return hitResult.m_82434_();
    }

    public Player m_43723_() { // getPlayer (may be null)
        return player;
    }

    public Level m_43725_() { // getLevel
        return level;
    }

    public InteractionHand m_43724_() { // getHand
        return hand;
    }

    public ItemStack m_43722_() { // getItemInHand
        return itemStack;
    }

    /**
     * Unlike Minecraft, which returns the player's own facing (north when there is no player),
     * this stub works the direction out from the clicked face.
     */
    public Direction m_8125_() { // getHorizontalDirection: the player looks at the clicked side (north for a top/bottom click)
        Direction face = m_43719_();
        return face == Direction.UP || face == Direction.DOWN ? Direction.NORTH : face.m_122424_();
    }
}
