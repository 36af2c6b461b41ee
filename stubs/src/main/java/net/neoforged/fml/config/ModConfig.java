// Stand-in for NeoForge's ModConfig: the config types and a registered config's file.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, Path file) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
