// Stand-in of NeoForge's PayloadRegistrar for the host (see README); not the real code.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Play payloads by id: codec, handler and allowed directions. The table is shared by the whole host. */
public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, boolean toServer, String version) {
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) { this(version, false); }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, false, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, true, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        ResourceLocation id = registration.type().id();
        synchronized (REGISTRATIONS) {
            if (REGISTRATIONS.containsKey(id)) throw new IllegalStateException("Duplicate payload registration: " + id);
            REGISTRATIONS.put(id, registration);
        }
        return this;
    }

    /** Host side: the registration for a payload id, or null. */
    public static Registration<?> lookup(ResourceLocation id) {
        synchronized (REGISTRATIONS) {
            return REGISTRATIONS.get(id);
        }
    }

    /** Host side: the ids of every registered payload. */
    public static java.util.Set<ResourceLocation> registeredIds() {
        synchronized (REGISTRATIONS) {
            return java.util.Set.copyOf(REGISTRATIONS.keySet());
        }
    }

    /** Host side: forgets every registration (before the payload event is posted again). */
    public static void clearAll() {
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.clear();
        }
    }
}
