// Host-side resource manager of the stand-in server (see README): every data/ folder on the classpath is a pack.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClasspathResourceManager implements ResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathResourceManager.class);
    /** Each root is a "data" directory; lowest priority first. */
    private final List<Path> roots;

    public ClasspathResourceManager(List<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    /** Finds every data/ folder visible to the class loader and on java.class.path. */
    public static ClasspathResourceManager scanClasspath() {
        Set<Path> found = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ClasspathResourceManager.class.getClassLoader();
        try {
            for (String name : new String[]{"data", "data/"}) {
                Enumeration<URL> urls = loader.getResources(name);
                while (urls.hasMoreElements()) {
                    Path p = toPath(urls.nextElement());
                    if (p != null) found.add(p);
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not list data folders from the class loader", e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path p = Paths.get(entry);
            Path data = null;
            if (Files.isDirectory(p)) {
                data = p.resolve("data");
            } else if (Files.isRegularFile(p) && entry.endsWith(".jar")) {
                data = jarRoot(p.toUri());
            }
            if (data != null && Files.isDirectory(data)) found.add(data);
        }
        Set<String> seen = new LinkedHashSet<>();
        List<Path> roots = new ArrayList<>();
        for (Path p : found) {
            if (seen.add(p.toUri().toString().replaceAll("/$", ""))) roots.add(p);
        }
        return new ClasspathResourceManager(roots);
    }

    private static Path toPath(URL url) {
        try {
            if ("file".equals(url.getProtocol())) {
                return Paths.get(url.toURI());
            }
            if ("jar".equals(url.getProtocol())) {
                String s = url.toString();
                int bang = s.indexOf("!/");
                return jarRoot(URI.create(s.substring(4, bang)));
            }
        } catch (Exception e) {
            LOGGER.warn("Skipping data folder {}", url, e);
        }
        return null;
    }

    private static Path jarRoot(URI jarFile) {
        URI uri = URI.create("jar:" + jarFile);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        } catch (IOException e) {
            return null;
        }
        Path data = fs.getPath("/data");
        return Files.isDirectory(data) ? data : null;
    }

    /** This manager plus the data/ folder of each pack folder in {@code dir} (by name), above the present ones. */
    public ClasspathResourceManager withPacks(Path dir) {
        List<Path> all = new ArrayList<>(roots);
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.sorted().map(p -> p.resolve("data")).filter(Files::isDirectory).forEach(all::add);
            } catch (IOException e) {
                LOGGER.warn("Could not list datapacks in {}", dir, e);
            }
        }
        return new ClasspathResourceManager(all);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        for (Path root : roots) {
            List<Path> namespaces;
            try (Stream<Path> s = Files.list(root)) {
                namespaces = s.filter(Files::isDirectory).toList();
            } catch (IOException e) {
                continue;
            }
            for (Path nsDir : namespaces) {
                String namespace = nsDir.getFileName().toString().replace("/", "");
                Path base = nsDir.resolve(path);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String rel = nsDir.relativize(file).toString().replace(File.separatorChar, '/');
                        ResourceLocation id = ResourceLocation.tryBuild(namespace, rel);
                        if (id == null || !filter.test(id)) continue;
                        out.computeIfAbsent(id, k -> new ArrayList<>()).add(resourceOf(root, file));
                    }
                } catch (IOException e) {
                    LOGGER.warn("Could not list {} in {}", path, root, e);
                }
            }
        }
        out.replaceAll((k, v) -> Collections.unmodifiableList(v));
        return new LinkedHashMap<>(out);
    }

    private static Resource resourceOf(Path root, Path file) {
        // The pack id is the root's URI string, so it does not match the pack names Minecraft
        // itself gives.
        return new Resource(root.toUri().toString(), () -> Files.newInputStream(file));
    }
}
