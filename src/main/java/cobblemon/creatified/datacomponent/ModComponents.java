/*
 * Holds three item data component types, two booleans and one ResourceLocation, in a deferred
 * register that CobblemonCreatified attaches to the mod bus. A stack that was never given one of
 * these components lacks it entirely, so code reading them must handle the absent case.
 */
package cobblemon.creatified.datacomponent;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item data components; each is saved with the stack and synced to clients. */
public final class ModComponents {
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "cobblemoncreatified");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> REPEL_ACTIVE =
            COMPONENTS.register("repel_active", () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> SWAPPER_CHARGED =
            COMPONENTS.register("swapper_charged", () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());

    /**
     * Stored as an identifier rather than an item reference, so it saves as plain namespace:path
     * text. Nothing here checks that the id names an existing item.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SWAPPER_TARGET_BALL =
            COMPONENTS.register("swapper_target_ball", () -> DataComponentType.<ResourceLocation>builder()
                    .persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC).build());

    private ModComponents() {
    }

    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }
}
