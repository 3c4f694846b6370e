// Stand-in of FML's ModConfig for the host (see README); not the real code.
package net.neoforged.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    /**
     * The mod id is ignored, unlike FML, which stores it.
     */
    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public IConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }
}
