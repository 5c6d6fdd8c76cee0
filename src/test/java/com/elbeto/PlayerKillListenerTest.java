/*
 * Tests kill rewards with Alex, Steve and Bob online. Each rewarded kill must give Alex 10 shards
 * and one message. A repeat within the cooldown, a death with no killer and a self-kill must print
 * nothing.
 */
package com.elbeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerKillListenerTest extends ServerTest {

    static final String REWARD = "[Alex] §d[Shards] §dYou received 10 shards for killing ";

    @BeforeEach
    void startWithPlayers() throws Exception {
        start();
        run("join Alex", "join Steve", "join Bob");
    }

    @Test
    void killGivesReward() {
        assertEquals(REWARD + "Steve.\n", run("kill Alex Steve"));
        assertTrue(run("Alex /shards").contains("Your shards: §d10"));
    }

    @Test
    void cooldownRules() throws Exception {
        run("kill Alex Steve");
        assertEquals("", run("kill Alex Steve"));
        assertEquals(REWARD + "Bob.\n", run("kill Alex Bob"));
        // With one name, kill has no killer; with the same name twice, Steve is his own killer.
        assertEquals("", run("kill Steve"));
        assertEquals("", run("kill Steve Steve"));
        // With the cooldown at 0 the repeat kill pays again, so the three rewarded kills give 10 +
        // 10 + 10 = 30.
        plugin().getConfig().set("shards.kill-cooldown", 0);
        assertEquals(REWARD + "Steve.\n", run("kill Alex Steve"));
        assertTrue(run("Alex /shards").contains("Your shards: §d30"));
    }
}
