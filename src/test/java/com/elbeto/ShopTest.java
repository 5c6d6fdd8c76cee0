/*
 * Tests the shard shop GUI with one 100-shard spawner. Clicking the spawner opens a confirm menu.
 * Accept charges the price and runs each configured command in order; Decline reopens the shop.
 * Further tests check that a closed shop stops cancelling clicks and how keys, spawners and filler
 * panes are laid out.
 */
package com.elbeto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShopTest extends ServerTest {

    /**
     * Each command has %player% replaced by the buyer's name when it runs.
     */
    static final String SHOP = """
            spawners:
              zombie_spawner:
                price: 100
                commands: ["give %player% spawner 1", "say %player% bought it"]
            """;

    /** Steve gets the shards, opens the shop, clicks the spawner and Accept. */
    String buySpawner(int shards) throws Exception {
        start(false, SHOP);
        // Slot 9 holds the first spawner; slot 15 of the confirm menu is Accept.
        return run("join Steve", "/shards give Steve " + shards, "Steve /shardshop", "Steve click 9", "Steve click 15");
    }

    @Test
    void purchaseChargesAndRunsCommands() throws Exception {
        String out = buySpawner(250);
        assertTrue(out.contains("[Steve] opens \"§8Confirm Purchase\" (27 slots)"), out);
        // Both commands run in config order with Steve in place of %player%, and 250 - 100 leaves
        // 150.
        assertTrue(out.contains("[server] ran: give Steve spawner 1\n[server] ran: say Steve bought it"), out);
        assertTrue(out.contains("[Steve] §a[Shards] §7You purchased a spawner for §e100 §7shards."), out);
        assertTrue(run("Steve /shards").contains("Your shards: §d150"));
    }

    @Test
    void tooFewShardsBuysNothing() throws Exception {
        String out = buySpawner(99);
        assertTrue(out.contains("[Steve] §cYou don't have enough shards!"), out);
        // With 99 of 100 shards, no command runs and the balance stays unchanged.
        assertFalse(out.contains("[server] ran:"), out);
        assertTrue(run("Steve /shards").contains("Your shards: §d99"));
    }

    @Test
    void declineGoesBackToShop() throws Exception {
        start(false, SHOP);
        // Slot 11 of the confirm menu is Decline, which reopens the shop.
        String out = run("join Steve", "Steve /shardshop", "Steve click 9", "Steve click 11");
        assertTrue(out.endsWith("[Steve] opens \"§8Shard Shop\" (27 slots)\n"), out);
        // Closing after a decline leaves no inventory open.
        assertTrue(run("Steve close", "Steve inv").contains("no inventory open"));
    }

    @Test
    void closingAFreshShopStopsCancellingClicks() throws Exception {
        start(false, SHOP);
        // With the shop closed, click 0 lands on the player's own inventory and must not be
        // cancelled.
        String out = run("join Steve", "Steve /shardshop", "Steve close", "Steve click 0");
        assertFalse(out.contains("click cancelled"), out);
    }

    @Test
    void layoutRules() throws Exception {
        StringBuilder keys = new StringBuilder("keys:\n");
        // Eight keys K1 to K8 are configured; only K1 to K7 fit, in slots 2 to 8.
        for (int i = 1; i <= 8; i++) keys.append("  key").append(i).append(":\n    name: K").append(i).append('\n');
        start(false, keys + """
                spawners:
                  a_spawner: {}
                  lost_spawner:
                    slot: 27
                  b_spawner: {}
                shop:
                  filler-slots: [0, 26]
                """);
        String inv = run("join Steve", "Steve /shardshop", "Steve inv");
        assertTrue(inv.contains("2 TRIPWIRE_HOOK \"K1\"") && inv.contains("8 TRIPWIRE_HOOK \"K7\""), inv);
        assertFalse(inv.contains("K8"), inv);
        // Spawners fill from slot 9 in config order; lost_spawner asks for slot 27, outside slots
        // 0 to 26, so it is left out and b_spawner takes 10.
        assertTrue(inv.contains("9 SPAWNER \"§dA Spawner\"") && inv.contains("10 SPAWNER \"§dB Spawner\""), inv);
        assertFalse(inv.contains("LOST"), inv);
        assertTrue(inv.contains("0 GRAY_STAINED_GLASS_PANE") && inv.contains("26 GRAY_STAINED_GLASS_PANE"), inv);
        // filler-slots lists only 0 and 26, so slot 1 gets no pane.
        assertFalse(inv.contains("\n1 GRAY_STAINED_GLASS_PANE"), inv);
        // Clicking a filler or an empty slot opens no confirm menu.
        assertFalse(run("Steve click 0", "Steve click 1").contains("Confirm"));
    }
}
