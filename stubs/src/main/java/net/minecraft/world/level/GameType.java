// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.GameType: a player's game mode.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public void m_46398_(Abilities abilities) { // updatePlayerAbilities: creative builds instantly
        abilities.f_35937_ = this == CREATIVE;
    }
}
