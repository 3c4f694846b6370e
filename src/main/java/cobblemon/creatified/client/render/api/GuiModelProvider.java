package cobblemon.creatified.client.render.api;

import net.minecraft.resources.ResourceLocation;

/**
 * Items implementing this point to a separate model used when drawn in GUIs.
 */
public interface GuiModelProvider {

    /**
     * @return the resource location of the GUI model representing this item
     */
    ResourceLocation guiModelId();
}
