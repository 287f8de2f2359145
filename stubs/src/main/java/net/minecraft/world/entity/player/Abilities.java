// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Abilities: a player's abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_; // instabuild: creative building (no item use-up, no durability loss)
}
