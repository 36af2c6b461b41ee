// Stand-in for the host's SoundSource: the volume category a sound plays under; only the one the mod names.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
