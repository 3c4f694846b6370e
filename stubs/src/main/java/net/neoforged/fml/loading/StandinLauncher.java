// Stand-in of the NeoForge/FML loader for the host (see README); not the real code.
package net.neoforged.fml.loading;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.mixin.StandinMixinAgent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the mods found through META-INF/neoforge.mods.toml on the class path and runs a server.
 * The mods are loaded once per JVM (static content cannot register twice); every start makes a new server
 * and re-reads the configs of {@code <gameDir>/config}.
 */
public final class StandinLauncher {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandinLauncher");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** A mod read from a mods.toml: its container (with the mod bus) and the mixin configs its file names. */
    public record LoadedMod(ModContainer container, List<String> mixinConfigs) {
    }

    private static final List<LoadedMod> MODS = new ArrayList<>();
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();
    private static Dist dist;
    private static boolean configsLoaded;
    private static MinecraftServer server;

    private StandinLauncher() {}

    /** Integrated start (client and server in this JVM) for tests and job runs. */
    public static synchronized MinecraftServer startIntegrated(Path gameDir) { return start(gameDir, Dist.CLIENT); }

    /** Dedicated server start. */
    public static synchronized MinecraftServer startDedicated(Path gameDir) { return start(gameDir, Dist.DEDICATED_SERVER); }

    public static synchronized Dist getDist() { return dist; }

    /** The default attributes the mods gave in EntityAttributeCreationEvent. */
    public static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() { return Map.copyOf(ATTRIBUTES); }

    private static MinecraftServer start(Path gameDir, Dist side) {
        if (server != null) stop();
        Path dir = gameDir.toAbsolutePath().normalize();
        boolean firstLoad = loadMods(side);
        loadConfigs(dir);
        if (firstLoad && side == Dist.CLIENT) ClientStartup.loadOptions(dir);
        if (firstLoad) postSetupEvents(side);
        MinecraftServer created = new MinecraftServer(dir, side == Dist.DEDICATED_SERVER);
        server = created;
        ServerLifecycleHooks.setCurrentServer(created);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(created.getCommands().getDispatcher()));
        created.reloadResources();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(created));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(created));
        LOGGER.info("Server started in {} ({})", dir, side);
        return created;
    }

    /** Stops the running server: posts ServerStoppingEvent, logs every player out, then posts ServerStoppedEvent. */
    public static synchronized void stop() {
        MinecraftServer running = server;
        if (running == null) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(running));
        for (ServerPlayer player : running.getPlayerList().getPlayers()) running.getPlayerList().leave(player);
        if (dist == Dist.CLIENT) ClientStartup.disconnect();
        server = null;
        ServerLifecycleHooks.setCurrentServer(null);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(running));
        LOGGER.info("Server stopped");
    }

    // ---------------------------------------------------------------- mod loading

    /** Constructs the mods and fills the registries; false when this JVM already did. */
    private static boolean loadMods(Dist side) {
        if (dist != null) {
            if (dist != side) LOGGER.warn("Mods were loaded for {}; this JVM keeps that side for the {} start", dist, side);
            return false;
        }
        dist = side;
        Bootstrap.bootStrap();
        Cobblemon.INSTANCE.initialize();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = StandinLauncher.class.getClassLoader();

        // Mods are constructed in class path order here, while FML sorts mods by the dependencies
        // declared in their mods.toml files before constructing them.
        for (URL url : modsTomls(loader)) {
            Config toml = parseToml(url);
            List<Config> modEntries = toml.getOrElse("mods", List.of());
            List<String> mixins = new ArrayList<>();
            for (Config m : toml.<List<Config>>getOrElse("mixins", List.of())) mixins.add(m.get("config"));
            Scan scan = scan(url);
            for (Config entry : modEntries) {
                String modId = entry.get("modId");
                IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(modId, modBus);
                ModList.get().add(container);
                MODS.add(new LoadedMod(container, List.copyOf(mixins)));
                String modClass = scan.modClasses.get(modId);
                if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to " + url);
                container.setMod(construct(loadClass(modClass, loader), modBus, container, side));
                String fileOwner = modEntries.get(0).get("modId");
                for (Subscriber sub : scan.subscribers) {
                    String target = sub.modid.isEmpty() ? fileOwner : sub.modid;
                    if (!target.equals(modId) || !sub.dists.contains(side)) continue;
                    (sub.modBus ? modBus : NeoForge.EVENT_BUS).register(loadClass(sub.className, loader));
                }
                LOGGER.info("Loaded mod {} ({}), mixin configs {}", modId, modClass, mixins);
            }
            for (String config : mixins) {
                if (!StandinMixinAgent.active()) {
                    LOGGER.warn("Mixin config {} is not applied: start the JVM with the host's -javaagent", config);
                } else if (!StandinMixinAgent.configs().contains(config)) {
                    LOGGER.warn("Mixin config {} is not known to the mixin agent", config);
                }
            }
        }

        fireRegisterEvents();
        return true;
    }

    /** Setup, payload, attribute and (integrated) client events, after the configs are loaded. */
    private static void postSetupEvents(Dist side) {
        postToModBuses(new FMLCommonSetupEvent());
        PayloadRegistrar.clearAll();
        postToModBuses(new RegisterPayloadHandlersEvent());
        postToModBuses(new EntityAttributeCreationEvent(ATTRIBUTES));
        if (side == Dist.CLIENT) {
            postToModBuses(new FMLClientSetupEvent());
            ClientStartup.postClientEvents(StandinLauncher::postToModBuses);
        } else {
            postToModBuses(new FMLDedicatedServerSetupEvent());
        }
    }

    private static List<URL> modsTomls(ClassLoader loader) {
        List<URL> urls = new ArrayList<>();
        try {
            Enumeration<URL> found = loader.getResources(MODS_TOML);
            Set<String> seen = new LinkedHashSet<>();
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                if (seen.add(url.toString())) urls.add(url);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list " + MODS_TOML, e);
        }
        if (urls.isEmpty()) LOGGER.warn("No {} on the class path: no mod to load", MODS_TOML);
        return urls;
    }

    private static Config parseToml(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    /** Calls the constructor whose parameters are all among IEventBus, ModContainer and Dist. */
    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container, Dist side) {
        for (Constructor<?> ctor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length && ok; i++) {
                // A parameter matches only when its type is exactly IEventBus, ModContainer or
                // Dist, while FML's mod constructor also accepts an FMLModContainer parameter.
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = side;
                else ok = false;
            }
            if (!ok) continue;
            try {
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist) parameters");
    }

    /**
     * Each mod gets the event in turn on the calling thread. FML instead hands parallel lifecycle
     * events such as the setup events to the mods at the same time on worker threads.
     */
    private static void postToModBuses(Event event) {
        for (LoadedMod mod : MODS) {
            mod.container().getEventBus().post(event);
        }
        if (event instanceof ParallelDispatchEvent dispatch) dispatch.runQueuedWork();
    }

    /** One RegisterEvent per built-in registry on every mod bus; components, blocks and items go first. */
    private static void fireRegisterEvents() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>();
        order.add(Registries.DATA_COMPONENT_TYPE);
        order.add(Registries.BLOCK);
        order.add(Registries.ITEM);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry.key())) order.add(registry.key());
        }
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) continue;
            if (key.equals(Registries.ITEM)) CobblemonItems.register(); // a dependency: its items come first in their phase
            for (LoadedMod mod : MODS) mod.container().getEventBus().post(new RegisterEvent(key, registry));
        }
    }

    // ---------------------------------------------------------------- class scan (ASM, no class is loaded)

    private record Subscriber(String className, String modid, boolean modBus, Set<Dist> dists) {
    }

    private static final class Scan {
        final Map<String, String> modClasses = new HashMap<>();
        final List<Subscriber> subscribers = new ArrayList<>();
    }

    private static Scan scan(URL modsToml) {
        Scan scan = new Scan();
        try {
            if ("jar".equals(modsToml.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = new JarFile(Paths.get(connection.getJarFileURL().toURI()).toFile())) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                scanClass(in.readAllBytes(), scan);
                            }
                        }
                    }
                }
            } else {
                Path root = Paths.get(modsToml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        scanClass(Files.readAllBytes(file), scan);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes next to " + modsToml, e);
        }
        return scan;
    }

    private static void scanClass(byte[] bytes, Scan scan) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) scan.modClasses.put((String) value, className);
                        }
                    };
                }
                if (SUBSCRIBER_DESC.equals(descriptor)) {
                    String[] modid = {""};
                    boolean[] modBus = {false};
                    Set<Dist> dists = new LinkedHashSet<>();
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) modid[0] = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            if ("bus".equals(name)) modBus[0] = "MOD".equals(value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            if (!"value".equals(name)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    dists.add(Dist.valueOf(value));
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            Set<Dist> sides = dists.isEmpty() ? Set.of(Dist.CLIENT, Dist.DEDICATED_SERVER) : dists;
                            scan.subscribers.add(new Subscriber(className, modid[0], modBus[0], sides));
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    // ---------------------------------------------------------------- configs

    /**
     * Reads every registered config from {@code <gameDir>/config/<file>} (defaults when absent), corrects
     * missing or invalid entries (out-of-range numbers are clamped), writes the file back when it changed and
     * posts ModConfigEvent.Loading (first time) or Reloading on the owning mod's bus.
     */
    public static synchronized void loadConfigs(Path gameDir) {
        // Every config type is read from and written to the config folder under the game
        // directory. NeoForge keeps SERVER configs in each world's serverconfig folder instead.
        Path dir = gameDir.resolve("config");
        Map<String, List<ModConfig>> byFile = new LinkedHashMap<>();
        Map<ModConfig, ModContainer> owners = new HashMap<>();
        for (LoadedMod mod : MODS) {
            for (ModConfig config : mod.container().getConfigs()) {
                if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
                byFile.computeIfAbsent(config.getFileName(), f -> new ArrayList<>()).add(config);
                owners.put(config, mod.container());
            }
        }
        // Reloading is posted for every config on each later start, whether or not its file
        // changed, while NeoForge posts Reloading when it sees a config file change on disk.
        boolean reloading = configsLoaded;
        configsLoaded = true;
        for (Map.Entry<String, List<ModConfig>> file : byFile.entrySet()) {
            Path path = dir.resolve(file.getKey());
            CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
            boolean exists = Files.isRegularFile(path);
            if (exists) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    new TomlParser().parse(reader, data, ParsingMode.REPLACE);
                } catch (Exception e) {
                    LOGGER.warn("Config file {} cannot be read ({}); keeping it as .bak and using defaults", path, e.getMessage());
                    data = TomlFormat.newConfig(LinkedHashMap::new);
                    exists = false;
                    try {
                        Files.move(path, path.resolveSibling(file.getKey() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException io) {
                        LOGGER.warn("Cannot back up {}", path, io);
                    }
                }
            }
            int corrected = 0;
            for (ModConfig config : file.getValue()) corrected += config.getSpec().correct(data);
            if (exists && corrected > 0) LOGGER.warn("Config file {} had {} missing or invalid entries; corrected", path, corrected);
            if (!exists || corrected > 0) {
                try {
                    Files.createDirectories(dir);
                    try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                        new TomlWriter().write(data, writer);
                    }
                } catch (IOException e) {
                    LOGGER.warn("Cannot write config file {}", path, e);
                }
            }
            for (ModConfig config : file.getValue()) {
                config.getSpec().acceptConfig(data);
                ModConfigEvent event = reloading ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config);
                owners.get(config).getEventBus().post(event);
            }
        }
    }

    // ---------------------------------------------------------------- dedicated console

    /** Dedicated server: {@code main([gameDir])} reads console commands from stdin until {@code stop}, ticking 20 times a second. */
    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : ".");
        MinecraftServer srv = startDedicated(gameDir);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException e) {
                LOGGER.warn("Console input failed", e);
            }
            lines.add("stop");
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done! Type a command, \"stop\" to quit.");
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                String command = line.trim();
                if (command.startsWith("/")) command = command.substring(1);
                if (command.equals("stop")) break;
                if (!command.isEmpty()) {
                    for (String out : runConsoleCommand(srv, command)) System.out.println(out);
                }
            }
            if (System.nanoTime() >= nextTick) {
                long deadline = nextTick + 50_000_000L;
                srv.tickServer(() -> System.nanoTime() < deadline);
                nextTick = deadline;
            }
        }
        System.out.println("Stopping the server");
        stop();
    }

    /** Runs one command as the console source and returns the feedback lines it produced. */
    public static List<String> runConsoleCommand(MinecraftServer srv, String command) {
        CommandSourceStack source = srv.createCommandSourceStack();
        int before = srv.consoleLog.size();
        srv.getCommands().performPrefixedCommand(source, command);
        List<String> out = new ArrayList<>();
        for (int i = before; i < srv.consoleLog.size(); i++) out.add(srv.consoleLog.get(i).getString());
        return out;
    }
}
