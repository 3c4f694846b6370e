package cobblemon.creatified.client;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;

/**
 * Client-side platform utilities.
 */
public class PlatformHelperClient {

    /**
     * Get a baked model from the model manager.
     * Not implemented here; always throws.
     * @param modelId The model resource location
     */
    public static BakedModel getModel(ModelResourceLocation modelId) {
        // AssertionError is an Error, so catch (Exception) around a caller will not stop it.
        throw new AssertionError();
    }
}
