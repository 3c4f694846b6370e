// Stand-in of Minecraft's BlockStateProperties for the host (see README); not the real code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerState;

public final class BlockStateProperties {
    public static final BooleanProperty OMINOUS = BooleanProperty.create("ominous");
    public static final EnumProperty<TrialSpawnerState> TRIAL_SPAWNER_STATE = EnumProperty.create("trial_spawner_state", TrialSpawnerState.class);

    private BlockStateProperties() {}
}
