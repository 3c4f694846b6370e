// Stand-in of NeoForge's mixin loading for the host (see README); not the real code.
package net.neoforged.fml.loading.mixin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Java agent applying the mixin configs named in every META-INF/neoforge.mods.toml ([[mixins]] config=...) on the
 * class path, plus any in the system property standin.mixin.configs (comma separated). The side (for "client" and
 * "server" mixin lists) comes from standin.mixin.side (CLIENT by default: the host runs the integrated client).
 */
public final class StandinMixinAgent {
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> CONFIGS = new LinkedHashSet<>();
    private static volatile IMixinTransformer transformer;

    private StandinMixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        System.setProperty("mixin.env.disableRefMap", "true");
        // Mixin logs through log4j-api, which has no implementation here: use its simple logger (errors only).
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        MixinBootstrap.init();
        MixinEnvironment env = MixinEnvironment.getDefaultEnvironment();
        // The mixin side comes from a system property, CLIENT when unset, while NeoForge takes it
        // from the distribution the game runs as.
        env.setSide(MixinEnvironment.Side.valueOf(System.getProperty("standin.mixin.side", "CLIENT")));
        for (String config : findConfigs(ClassLoader.getSystemClassLoader())) {
            Mixins.addConfiguration(config);
            CONFIGS.add(config);
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot enter the mixin DEFAULT phase", e);
        }
        transformer = ((StandinMixinService) MixinService.getService()).transformer();
        inst.addTransformer(new Transformer(), false);
    }

    /** True when the agent is running in this JVM. */
    public static boolean active() {
        return transformer != null;
    }

    /** The mixin configs the agent registered. */
    public static Set<String> configs() {
        return Collections.unmodifiableSet(CONFIGS);
    }

    /** Every failure met while applying mixins ("class: error"), in order. */
    public static List<String> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    static List<String> findConfigs(ClassLoader loader) {
        List<String> found = new ArrayList<>();
        String extra = System.getProperty("standin.mixin.configs", "");
        for (String c : extra.split(",")) if (!c.isBlank()) found.add(c.trim());
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Object mixins = new TomlParser().parse(r).get("mixins");
                    if (!(mixins instanceof List<?> list)) continue;
                    for (Object entry : list) {
                        if (entry instanceof Config c && c.get("config") instanceof String name) found.add(name);
                    }
                }
            }
        } catch (Exception e) {
            ERRORS.add("mods.toml: " + e);
            System.err.println("[StandinMixinAgent] cannot read mods.toml: " + e);
        }
        return found;
    }

    private static boolean skipped(String internalName) {
        return internalName.startsWith("java/") || internalName.startsWith("javax/") || internalName.startsWith("jdk/")
                || internalName.startsWith("sun/") || internalName.startsWith("com/sun/")
                || internalName.startsWith("org/spongepowered/") || internalName.startsWith("org/objectweb/asm/")
                || internalName.startsWith("net/neoforged/fml/loading/mixin/");
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null || skipped(className)) return null;
            String name = className.replace('/', '.');
            try {
                StandinMixinService.useLoader(loader);
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null) root = root.getCause();
                ERRORS.add(name + ": " + root);
                System.err.println("[StandinMixinAgent] mixin failed on " + name + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}
