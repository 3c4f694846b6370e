// Stand-in of Minecraft's LootParams for the host (see README); not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    /**
     * Parameters and luck are dropped here; Minecraft keeps them.
     */
    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
    }

    public ServerLevel getLevel() { return level; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * The set goes unused; Minecraft checks required parameters against it.
         */
        public LootParams create(LootContextParamSet set) {
            return new LootParams(level, new HashMap<>(params), luck);
        }
    }
}
