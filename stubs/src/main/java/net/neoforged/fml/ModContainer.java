// Stand-in for NeoForge's ModContainer: the mod's id and its configs, each loaded from
// config/<fileName> in the run folder when registered.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path configDir;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public String getModId() { return modId; }
    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        Path file = configDir.resolve(fileName);
        spec.load(file);
        configs.add(new ModConfig(type, spec, file));
    }
}
