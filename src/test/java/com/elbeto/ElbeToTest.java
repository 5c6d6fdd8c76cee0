/*
 * Tests startup and config reading against the test server. A default run must give a player both
 * commands and write config.yml. A custom config then shows how spawner and key entries are filled
 * in when fields are missing, and how shards.kill-cooldown is parsed each time getKillCooldownMs
 * is called.
 */
package com.elbeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class ElbeToTest extends ServerTest {

    @Test
    void startsEnabledWithCommandsAndConfig() throws Exception {
        start();
        // Steve has never been given shards, so his balance reads 0.
        String out = run("join Steve", "Steve /shards", "Steve /shardshop");
        assertTrue(out.contains("[Steve] §dYour shards: §d0"), out);
        assertTrue(out.contains("[Steve] opens \"§8Shard Shop\" (27 slots)"), out);
        // The console is refused; no inventory opens.
        assertTrue(run("/shardshop").contains("[console] §d[Shards] §dOnly players can open the shop."));
        assertTrue(Files.exists(dataFolder().resolve("config.yml")));
    }

    @Test
    void configRules() throws Exception {
        // slot-size is set to 30, yet getGuiSize is expected to give 27 below.
        start(false, """
                shop:
                  slot-size: 30
                spawners:
                  zombie_spawner: {}
                  diamond_spawner:
                    commands: ["say hi", "give %player% diamond 1"]
                  odd:
                    material: NOT_A_BLOCK
                keys:
                  crate: {}
                  star:
                    commands: ["give %player% nether_star 1"]
                """);
        ElbeTo plugin = plugin();
        var spawners = plugin.getSpawnerConfigs();
        // An empty entry gets its name from its key: zombie_spawner becomes &dZOMBIE Spawner.
        assertEquals("&dZOMBIE Spawner", spawners.get("zombie_spawner").getName());
        // The expected DIAMOND and &dDiamond match the item in the give command, not the say
        // command.
        assertEquals(Material.DIAMOND, spawners.get("diamond_spawner").getMaterial());
        assertEquals("&dDiamond", spawners.get("diamond_spawner").getName());
        // A material name the server does not know falls back to SPAWNER.
        assertEquals(Material.SPAWNER, spawners.get("odd").getMaterial());
        // A key with no fields is named &fKey; star takes NETHER_STAR and &fNether Star from its
        // give command.
        assertEquals("&fKey", plugin.getKeyConfigs().get("crate").getName());
        assertEquals(Material.NETHER_STAR, plugin.getKeyConfigs().get("star").getMaterial());
        assertEquals("&fNether Star", plugin.getKeyConfigs().get("star").getName());
        assertEquals(27, plugin.getGuiSize());

        // Unset, the cooldown is five minutes: 5 × 60 × 1000 = 300000 ms.
        assertEquals(300_000L, plugin.getKillCooldownMs()); // absent: 5m
        plugin.getConfig().set("shards.kill-cooldown", "2d");
        // Two days: 2 × 86400000 = 172800000 ms.
        assertEquals(172_800_000L, plugin.getKillCooldownMs());
        plugin.getConfig().set("shards.kill-cooldown", 90);
        // A bare number is taken as milliseconds.
        assertEquals(90L, plugin.getKillCooldownMs());
        plugin.getConfig().set("shards.kill-cooldown", "soon");
        // Unparsable text gives 0, so now - last < 0 never holds and every kill pays.
        assertEquals(0L, plugin.getKillCooldownMs());
    }
}
