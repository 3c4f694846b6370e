// Stand-in of Minecraft's Bootstrap for the host (see README); not the real code.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    /** Loads the vanilla content classes once so their constants register in the built-in registries. */
    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        touch(BuiltInRegistries.class, SoundEvents.class, ParticleTypes.class, Blocks.class, Items.class, EntityType.class);
    }

    private static void touch(Class<?>... classes) {
        for (Class<?> c : classes) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
