package com.elbeto;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in in a fresh folder and types lines into it. */
abstract class ServerTest {

    @TempDir
    Path dir;
    Server server;

    Path dataFolder() {
        return dir.resolve("plugins/ElbeTo");
    }

    /** Starts the server; a config, when given, is placed as config.yml before the start. */
    void start(boolean placeholderApi, String config) throws Exception {
        if (config != null) {
            Files.createDirectories(dataFolder());
            Files.writeString(dataFolder().resolve("config.yml"), config);
        }
        server = new Server(dir.toFile(), placeholderApi);
    }

    void start() throws Exception {
        start(false, null);
    }

    ElbeTo plugin() {
        return (ElbeTo) Bukkit.getPluginManager().getPlugin("ElbeTo");
    }

    /** Types each line and gives back everything printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.input(line));
        return out.toString();
    }
}
