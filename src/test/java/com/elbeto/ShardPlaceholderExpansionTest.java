/*
 * Tests %elbeto_shards% through the papi line, with and without PlaceholderAPI present.
 */
package com.elbeto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ShardPlaceholderExpansionTest extends ServerTest {

    @Test
    void placeholderShowsBalance() throws Exception {
        start(true, null);
        run("join Steve", "/shards give Steve 1.5k");
        assertEquals("Balance: 1500\n", run("Steve papi Balance: %elbeto_shards%"));
    }

    @Test
    void unknownParamsAndNoPlaceholderApi() throws Exception {
        start(true, null);
        run("join Steve");
        // An unknown param is left as written while shards resolves to 0 on the same line.
        assertEquals("%elbeto_other% 0\n", run("Steve papi %elbeto_other% %elbeto_shards%"));
        // Without PlaceholderAPI the expansion cannot register, so the placeholder stays
        // untouched.
        start(false, null);
        run("join Steve");
        assertEquals("%elbeto_shards%\n", run("Steve papi %elbeto_shards%"));
    }
}
