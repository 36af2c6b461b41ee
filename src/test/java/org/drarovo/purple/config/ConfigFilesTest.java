/*
 * Checks that a reset writes both config files with every key at its default, and that edited
 * values are picked up on reload, with ranged values clamped into their range.
 */
package org.drarovo.purple.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.drarovo.purple.TestHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J2: both config files are written with their defaults, and edits take effect, clamped. */
class ConfigFilesTest {

    /**
     * Resets after each test so an edited value cannot leak into other tests.
     */
    @AfterEach
    void defaults() {
        TestHost.resetConfig();
    }

    @Test
    void absentFilesAreWrittenWithEveryKeyAtItsDefault() throws Exception {
        // Deleting the files and loading again is what makes the loader write them fresh with
        // their defaults.
        TestHost.resetConfig();
        String common = Files.readString(TestHost.RUN.resolve("config/purple-common.toml"));
        String messages = Files.readString(TestHost.RUN.resolve("config/purple-messages.toml"));
        assertTrue(common.contains("arrow_damage = 10.0"), common);
        assertTrue(common.contains("teleport_distance = 12.0"));
        assertTrue(common.contains("\"minecraft:ancient_debris\""));
        assertTrue(messages.contains("success = \"Hi! I'm %s, nice to meet you!\""), messages);
        assertEquals(10.0, PurpleConfig.ARROW_DAMAGE.get());
    }

    @Test
    void editedValuesTakeEffectAndRangedOnesAreClamped() {
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 100);
        assertEquals(100, PurpleConfig.TAME_CHANCE_PERCENT.get());
        TestHost.setConfig("purple-common.toml", "combat.arrow_damage", 500.0);
        // 500.0 is read back as 100.0, so 100 is the top of the arrow-damage range.
        assertEquals(100.0, PurpleConfig.ARROW_DAMAGE.get());
        TestHost.setConfig("purple-common.toml", "modes.area_job_size", 2);
        // 2 is read back as 8, so 8 is the bottom of the area-job-size range.
        assertEquals(8, PurpleConfig.AREA_JOB_SIZE.get());
        TestHost.setConfig("purple-messages.toml", "taming.truce", "Yum?");
        // Messages are free text and are read back unchanged.
        assertEquals("Yum?", PurpleMessages.TAME_TRUCE.get());
    }
}
