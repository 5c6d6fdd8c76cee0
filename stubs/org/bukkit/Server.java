// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names and takes console lines
// (see README.md). Tests drive it in-process through input(line).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final StringBuilder out = new StringBuilder();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;
    private boolean running = true;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("[console] " + message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    /** Starts the server in folder and enables the plug-in; placeholderApi makes a plug-in named PlaceholderAPI present. */
    public Server(File folder, boolean placeholderApi) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        if (placeholderApi) pluginManager.addPlugin("PlaceholderAPI", new PlaceholderAPI());
        description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (String name : description.getCommands().keySet()) commands.put(name, new PluginCommand());
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(description.getName(), plugin);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public OfflinePlayer getOfflinePlayerIfCached(String name) { return players.get(name.toLowerCase()); }

    public List<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player player : players.values()) if (player.isOnline()) online.add(player);
        return online;
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public boolean hasPermission(boolean op, String permission) {
        String def = description.getPermissionDefault(permission);
        return def.equals("true") || (op && def.equals("op"));
    }

    public void print(String line) { out.append(line).append('\n'); }

    /** Runs a command line as the sender; one that no plug-in registered is run by the server itself. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // A command the plug-in did not register is only printed, unlike Bukkit, which would run a
        // vanilla command such as give or say.
        if (command == null || command.getExecutor() == null) {
            print("[server] ran: " + line);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Takes one console line, runs the tasks it scheduled, and gives back what was printed. */
    public String input(String line) {
        String[] words = line.split(" ", 3);
        String arg = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (words[0].equals("join")) {
            players.computeIfAbsent(arg.toLowerCase(), k -> new Player(arg)).setOnline(true);
        } else if (words[0].equals("quit")) {
            player(arg).setOnline(false);
        } else if (words[0].equals("op")) {
            player(arg).setOp(true);
        } else if (words[0].equals("kill")) {
            Player victim = player(rest.isEmpty() ? arg : rest);
            victim.setKiller(rest.isEmpty() ? null : player(arg));
            pluginManager.callEvent(new PlayerDeathEvent(victim));
        } else if (words[0].equals("stop")) {
            running = false;
            plugin.onDisable();
        } else {
            Player player = player(words[0]);
            if (!player.isOnline()) throw new IllegalArgumentException(player.getName() + " is not online");
            Inventory open = player.getOpenInventory();
            if (arg.startsWith("/")) {
                dispatchCommand(player, line.substring(words[0].length() + 2));
            } else if (arg.equals("tab")) {
                String[] parts = rest.substring(1).split(" ", -1);
                PluginCommand command = commands.get(parts[0].toLowerCase());
                if (command != null && command.getExecutor() instanceof TabCompleter completer) {
                    print("completions: " + completer.onTabComplete(player, command, parts[0],
                            Arrays.copyOfRange(parts, 1, parts.length)));
                }
            } else if (arg.equals("inv") && open == null) {
                print("no inventory open");
            } else if (arg.equals("inv")) {
                print("\"" + open.getTitle() + "\"");
                for (int slot = 0; slot < open.getSize(); slot++) {
                    ItemStack item = open.getItem(slot);
                    if (item == null) continue;
                    var meta = item.getItemMeta();
                    print(slot + " " + item.getType() + " \"" + meta.getDisplayName() + "\" " + meta.getLore()
                            + (meta.hasEnchants() ? " enchanted" : ""));
                }
            } else if (arg.equals("click")) {
                // With no inventory open, the click lands on an empty slot of the player's own inventory.
                var click = new InventoryClickEvent(player, open == null ? null : open.getItem(Integer.parseInt(rest.trim())));
                pluginManager.callEvent(click);
                if (click.isCancelled()) print("[" + player.getName() + "] click cancelled");
            } else if (arg.equals("close")) {
                player.closeInventory();
            } else if (arg.equals("papi")) {
                print(PlaceholderAPI.setPlaceholders(player, rest));
            } else {
                print("unknown line: " + line);
            }
        }
        // Scheduled tasks run after every input line here, not on a timed server tick as in
        // Bukkit.
        scheduler.tick();
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private Player player(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("no player " + name + " has joined");
        return player;
    }

    /** Options: a server folder (default run) and --papi to make PlaceholderAPI present. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        List<String> options = Arrays.asList(args);
        String folder = options.stream().filter(o -> !o.startsWith("--")).findFirst().orElse("run");
        Server server = new Server(new File(folder), options.contains("--papi"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            try {
                System.out.print(server.input(line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        if (server.running) System.out.print(server.input("stop"));
    }
}
