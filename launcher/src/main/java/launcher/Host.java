package launcher;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.DataPacks;
import net.minecraftforge.fml.StandInModLoader;

/**
 * The stand-in host's start, as Forge and the game would do it for this mod: load the mods, create the
 * overworld with one player, load a data pack folder and hand it to the reload listeners, then let the
 * integration stand-ins load the mod's plugins. The launcher and the tests both start through it.
 */
public final class Host {
    public final StandInModLoader mods;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Path pack;

    public Host(Path pack) {
        this.mods = StandInModLoader.load();
        this.pack = pack;
        this.server = new MinecraftServer();
        this.level = server.m_129783_();
        this.player = new ServerPlayer(level, "Player");
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        minecraft.m_91152_(null);
        reloadPack();
        Integrations.load(this);
    }

    /** The player right-clicks a face of the block at pos with what the hand holds, sneaking or not, as the server drives it. */
    public InteractionResult rightClick(BlockPos pos, Direction face, InteractionHand hand, boolean sneak) {
        player.setShiftKeyDown(sneak);
        try {
            Vec3 hit = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                    pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
            return player.f_8941_.m_7179_(player, level, player.m_21120_(hand), hand, new BlockHitResult(hit, face, pos, false));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** Reads the data pack folder again: tags, recipes, then every AddReloadListenerEvent listener. */
    public void reloadPack() {
        StandInModLoader.reloadData(DataPacks.load(pack, server.m_129894_()));
    }
}
