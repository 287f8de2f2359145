// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResult: the outcome of a use/click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    public boolean m_19077_() { // consumesAction: the click was handled
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    public static InteractionResult m_19078_(boolean clientSide) { // sidedSuccess: SUCCESS on the client, CONSUME on the server
        return clientSide ? SUCCESS : CONSUME;
    }
}
