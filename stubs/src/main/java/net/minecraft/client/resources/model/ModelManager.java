// Stand-in of Minecraft's ModelManager for the host (see README); not the real code.
package net.minecraft.client.resources.model;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the additional models registered through ModelEvent.RegisterAdditional plus one inventory model per
 * registered item; any other location resolves to the shared missing model.
 */
public class ModelManager {
    /** The host's baked model: it only knows where it came from. */
    public record StandinModel(ModelResourceLocation location) implements BakedModel {}

    public static final ModelResourceLocation MISSING =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("minecraft", "builtin/missing"));

    private final BakedModel missing = new StandinModel(MISSING);
    private final Set<ModelResourceLocation> additional = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<ModelResourceLocation, BakedModel> baked = new ConcurrentHashMap<>();

    public void registerAdditional(ModelResourceLocation location) {
        additional.add(location);
    }

    public Set<ModelResourceLocation> getAdditionalModels() {
        return Collections.unmodifiableSet(additional);
    }

    public BakedModel getModel(ModelResourceLocation location) {
        boolean known = additional.contains(location)
                || (ModelResourceLocation.INVENTORY_VARIANT.equals(location.variant())
                    && BuiltInRegistries.ITEM.containsKey(location.id()));
        return known ? baked.computeIfAbsent(location, StandinModel::new) : missing;
    }

    public BakedModel getMissingModel() {
        return missing;
    }
}
