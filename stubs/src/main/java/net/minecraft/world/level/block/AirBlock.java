// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.AirBlock: the empty block (BlockState.isAir).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AirBlock extends Block {
    public AirBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
