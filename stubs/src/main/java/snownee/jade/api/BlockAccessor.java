// Stand-in for Jade 11 snownee.jade.api.BlockAccessor: a looked-at block (block, block entity, server data).
package snownee.jade.api;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    Block getBlock();

    BlockEntity getBlockEntity(); // null when the block has none
}
