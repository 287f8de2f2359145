// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode: a player's game mode and the
// right-click and break flows, posting the Forge events as the game does.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() { // getGameModeForPlayer
        return gameModeForPlayer;
    }

    protected void m_143473_(GameType gameType) { // changeGameModeForPlayer
        this.gameModeForPlayer = gameType;
    }

    /**
     * useItemOn: posts RightClickBlock (a cancelled event returns its cancellation result); then the block's use,
     * unless the player sneaks with something in either hand; if that did not consume the click, the held stack's
     * useOn (not while on cooldown; a creative player's stack keeps its count).
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                     BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        boolean handsBusy = !player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_36341_() && handsBusy)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (player.m_7500_()) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(context);
            stack.m_41764_(count);
            return result;
        }
        return stack.m_41661_(context);
    }

    /**
     * destroyBlock: posts BreakEvent (false when cancelled or nothing is there); else the block is removed (its
     * onRemove runs) and, unless the player is creative, its item drops.
     */
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, f_9245_))) {
            return false;
        }
        return level.m_46961_(pos, !f_9245_.m_7500_());
    }
}
