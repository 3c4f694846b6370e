// Stand-in of NeoForge's ModelEvent for the host (see README); not the real code.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    /** Mod bus: models no block or item uses, to be baked into the client's ModelManager. */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final ModelManager models;

        public RegisterAdditional() {
            this(Minecraft.getInstance().getModelManager());
        }

        public RegisterAdditional(ModelManager models) {
            this.models = models;
        }

        public void register(ModelResourceLocation model) {
            models.registerAdditional(model);
        }
    }
}
