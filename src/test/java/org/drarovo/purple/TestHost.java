package org.drarovo.purple;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.HostLoader;

/** Boots the mod through the host stand-in's loader, as a client, with its run folder in target/. */
public final class TestHost {
    public static final Path RUN = Path.of("target", "host-run");

    private TestHost() {}

    public static HostLoader.LoadedMod load() {
        try {
            return HostLoader.load(Dist.CLIENT, RUN);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Writes key (dotted path) = value into config/file, as a user would, and loads again. */
    public static void setConfig(String file, String key, Object value) {
        load();
        try (CommentedFileConfig config = CommentedFileConfig.builder(RUN.resolve("config").resolve(file),
                TomlFormat.instance()).sync().build()) {
            config.load();
            config.set(key, value);
            config.save();
        }
        load();
    }

    /** Deletes both config files and loads again, so every value is back at its default. */
    public static void resetConfig() {
        try {
            Files.deleteIfExists(RUN.resolve("config/purple-common.toml"));
            Files.deleteIfExists(RUN.resolve("config/purple-messages.toml"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        load();
    }
}
