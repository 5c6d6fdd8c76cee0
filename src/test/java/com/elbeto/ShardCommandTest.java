/*
 * Tests the shards command with Steve online and Alex online as an operator. The tests cover own
 * balance, admin subcommands, pay with suffixes, reload, tab completion, amount parsing,
 * persistence across a restart, and refusals. Balances are read back through the console's balance
 * subcommand. Each refusal test then checks that no balance moved.
 */
package com.elbeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShardCommandTest extends ServerTest {

    @BeforeEach
    void startWithPlayers() throws Exception {
        start();
        // Only Alex is made an operator; the tests expect admin subcommands to work for him and
        // for the console but to refuse Steve.
        run("join Steve", "join Alex", "op Alex");
    }

    String balance(String name) {
        String out = run("/shards balance " + name);
        // Keeps the text after the last §d code, trimmed; a reply ending in §d75 gives 75.
        return out.substring(out.lastIndexOf("§d") + 2).trim();
    }

    @Test
    void ownBalance() {
        run("/shards give Steve 40");
        assertTrue(run("Steve /shards").contains("[Steve] §dYour shards: §d40"));
        assertTrue(run("/shards").contains("[console] §d[Shards] §dOnly players can check their own balance."));
    }

    @Test
    void adminSubcommandsForOperatorAndConsole() {
        String out = run("Alex /shards give Steve 100", "/shards take Steve 30", "Alex /shards giveall 5");
        assertTrue(out.contains("[Steve] §d[Shards] §dYou received §d100§d shards."), out);
        assertTrue(out.contains("Took §d30§d shards from Steve."), out);
        // Steve: 100 - 30 + 5 from giveall = 75; Alex, also online, gets only the 5.
        assertEquals("75", balance("Steve"));
        assertEquals("5", balance("Alex"));
        assertTrue(run("Alex /shards set Steve 12").contains("Set Steve's shards to §d12"));
        assertTrue(run("Alex /shards balance Steve").contains("[Alex] §dSteve's shards: §d12"));
        // A non-operator is refused even when giving to himself, and the balance stays at 12.
        assertTrue(run("Steve /shards give Steve 100").contains("[Steve] §cNo permission."));
        assertEquals("12", balance("Steve"));
    }

    @Test
    void payWithSuffixes() {
        // 2m is 2,000,000 and 1.5k is 1500, so Steve keeps 2000000 - 1500 = 1998500.
        run("/shards give Steve 2m");
        String out = run("Steve /shards pay Alex 1.5k");
        assertTrue(out.contains("[Steve] §d[Shards] §dYou paid §d1500§d shards to Alex."), out);
        assertTrue(out.contains("[Alex] §d[Shards] §dYou received §d1500§d shards from Steve."), out);
        assertEquals("1998500", balance("Steve"));
        assertEquals("1500", balance("Alex"));
    }

    @Test
    void reloadRereadsConfigAndSavesBalances() throws Exception {
        run("/shards give Steve 7");
        // The new config has one spawner with only a price; after reload it must sit in slot 9,
        // named from its key.
        Files.writeString(dataFolder().resolve("config.yml"), "spawners:\n  pig_spawner:\n    price: 5\n");
        assertTrue(run("/shards reload").contains("Configuration reloaded."));
        assertTrue(run("Steve /shardshop", "Steve inv").contains("9 SPAWNER \"§dPIG Spawner\""));
        // Reload also writes shards.yml, where 7 is stored as the double 7.0.
        assertTrue(Files.readString(dataFolder().resolve("shards.yml")).contains(": 7.0"));
    }

    @Test
    void tabCompletion() {
        // Subcommands are matched by prefix; the player argument lists online players in join
        // order; the amount slot shows <amount>.
        assertTrue(run("Alex tab /shards g").contains("completions: [give, giveall]"));
        assertTrue(run("Alex tab /shards take ").contains("completions: [Steve, Alex]"));
        assertTrue(run("Alex tab /shards take Steve ").contains("completions: [<amount>]"));
        // A non-operator is offered only pay.
        assertTrue(run("Steve tab /shards ").contains("completions: [pay]"));
    }

    @Test
    void balancesSurviveRestart() throws Exception {
        // stop runs onDisable; a new server on the same folder must then read shards.yml back.
        run("/shards give Steve 2.5", "stop");
        server = new Server(dir.toFile(), false);
        run("join Steve");
        // A fractional balance shows two decimals, 2.50, while whole amounts show none.
        assertEquals("2.50", balance("Steve"));
    }

    @Test
    void amountRules() {
        // give refuses zero, text, NaN and negatives alike.
        for (String amount : new String[] {"0", "abc", "NaN", "-5"}) {
            assertTrue(run("/shards give Steve " + amount).contains("Invalid amount."), amount);
        }
        // Scientific notation is accepted: 1e3 gives 1000.
        assertTrue(run("/shards give Steve 1e3").contains("Gave §d1000"));
        // set accepts 0, unlike give, and refuses abc with the negative-amount message.
        assertTrue(run("/shards set Steve 0").contains("Set Steve's shards to §d0"));
        assertTrue(run("/shards set Steve abc").contains("Amount cannot be negative."));
        assertTrue(run("/shards give Nobody 5").contains("Player not found."));
    }

    @Test
    void refusalsChangeNothing() {
        run("/shards give Steve 10");
        assertTrue(run("/shards take Steve 11").contains("Steve does not have enough shards."));
        assertTrue(run("Steve /shards pay Alex 11").contains("[Steve] §cInsufficient shards."));
        assertTrue(run("Steve /shards pay Steve 1").contains("You cannot pay yourself."));
        run("quit Alex");
        assertTrue(run("Steve /shards pay Alex 1").contains("Player not found or not online."));
        assertTrue(run("/shards pay Steve 1").contains("Only players can send shards."));
        // An unknown subcommand is answered with No permission for a non-operator but Unknown
        // subcommand for the console.
        assertTrue(run("Steve /shards frobnicate").contains("[Steve] §cNo permission."));
        assertTrue(run("/shards frobnicate").contains("Unknown subcommand."));
        assertEquals("10", balance("Steve"));
        assertEquals("0", balance("Alex"));
    }
}
