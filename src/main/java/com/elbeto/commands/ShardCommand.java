/*
 * Handles the /shards command and its tab completion. A bare /shards shows the player their own
 * balance. Each subcommand is permission-checked first: pay needs shard.members and every other
 * subcommand needs shards.admin. Handlers then validate arguments and resolve the target: pay
 * needs an online player, while admin actions accept any player with a cached profile. Amounts go
 * through parseAmount, which accepts k, m and b suffixes and returns -1 for anything invalid, so
 * each handler's sign check rejects it. Balance changes are delegated to ShardManager, and format
 * renders amounts in replies.
 */
package com.elbeto.commands;

import com.elbeto.ShardManager;
import com.elbeto.ElbeTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ShardCommand implements CommandExecutor, TabCompleter {

    private final ElbeTo plugin;
    /**
     * Cached once at construction.
     */
    private final ShardManager manager;

    // shard / all players with shard.members
    private static final List<String> MEMBER_SUBCOMMANDS = Arrays.asList("pay");

    // shards.admin only
    private static final List<String> ADMIN_SUBCOMMANDS  = Arrays.asList(
            "balance", "give", "giveall", "set", "take", "reload"
    );

    /**
     * Sets the order of first-argument completions; onTabComplete offers non-admins only the
     * entries also in MEMBER_SUBCOMMANDS.
     */
    private static final List<String> ALL_SUBCOMMANDS = Arrays.asList(
            "balance", "pay", "give", "giveall", "set", "take", "reload"
    );

    /**
     * Public and static, so other classes can reuse it for matching message styling.
     */
    public static final String PREFIX =
            ChatColor.LIGHT_PURPLE + "[Shards] " + ChatColor.LIGHT_PURPLE;

    public ShardCommand(ElbeTo plugin) {
        this.plugin  = plugin;
        // Cached once, so ElbeTo must have created its manager before building this executor.
        this.manager = plugin.getShardManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // ── /shards (no args) → bal check ────────────────────────────
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(PREFIX + "Only players can check their own balance.");
                return true;
            }
            // Uses the member node rather than the admin node, so members can check their own
            // balance.
            if (!player.hasPermission("shard.members")) {
                player.sendMessage(ChatColor.RED + "No permission.");
                return true;
            }
            double bal = manager.getBalance(player.getUniqueId());
            player.sendMessage(ChatColor.LIGHT_PURPLE + "Your shards: " +
                    ChatColor.LIGHT_PURPLE + format(bal));
            return true;
        }

        // Lower-cased so subcommands match regardless of case.
        String sub = args[0].toLowerCase();

        // The check runs before the switch, so a sender without shards.admin who types an unknown
        // subcommand gets "No permission." instead of the usage line.
        if (!hasPermission(sender, sub)) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }

        switch (sub) {
            case "balance" -> handleBalance(sender, args);
            case "pay"     -> handlePay(sender, args);
            case "give"    -> handleGive(sender, args);
            case "giveall" -> handleGiveAll(sender, args);
            case "set"     -> handleSet(sender, args);
            case "take"    -> handleTake(sender, args);
            case "reload"  -> handleReload(sender);
            default -> sender.sendMessage(ChatColor.RED +
                    "Unknown subcommand. Usage: /shards [balance|pay|give|giveall|set|take|reload]");
        }
        return true;
    }

    /**
     * Only pay maps to shard.members; every other string, including unknown ones, requires
     * shards.admin.
     */
    private boolean hasPermission(CommandSender sender, String sub) {
        if (sub.equals("pay")) {
            return sender.hasPermission("shard.members");
        }
        return sender.hasPermission("shards.admin");
    }

    // ── /shards balance <player> ──────────────────────────────────────

    private void handleBalance(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards balance <player>");
            return;
        }
        // Returns null when the server holds no cached profile for that name, which is reported as
        // not found.
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }
        double bal = manager.getBalance(target.getUniqueId());
        sender.sendMessage(ChatColor.LIGHT_PURPLE + target.getName() + "'s shards: " +
                ChatColor.LIGHT_PURPLE + format(bal));
    }

    // ── /shards pay <player> <amount> ─────────────────────────────────

    private void handlePay(CommandSender sender, String[] args) {
        // Console and command blocks cannot pay because there is no sender balance to draw from.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can send shards.");
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards pay <player> <amount>");
            return;
        }

        Player from = (Player) sender;
        // Requires the exact name of a player who is currently online.
        Player to   = Bukkit.getPlayerExact(args[1]);

        if (to == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return;
        }
        if (from.equals(to)) {
            sender.sendMessage(ChatColor.RED + "You cannot pay yourself.");
            return;
        }

        // Zero, negative values and the -1 returned for unparsable input are all rejected here.
        double amount = parseAmount(args[2]);
        if (amount <= 0) {
            sender.sendMessage(ChatColor.RED + "Invalid amount.");
            return;
        }

        // A false result is reported to the sender as insufficient shards, and neither party is
        // messaged.
        if (!manager.pay(from.getUniqueId(), to.getUniqueId(), amount)) {
            sender.sendMessage(ChatColor.RED + "Insufficient shards.");
            return;
        }

        from.sendMessage(PREFIX + "You paid " + ChatColor.LIGHT_PURPLE + format(amount) +
                ChatColor.LIGHT_PURPLE + " shards to " + to.getName() + ".");
        to.sendMessage(PREFIX + "You received " + ChatColor.LIGHT_PURPLE + format(amount) +
                ChatColor.LIGHT_PURPLE + " shards from " + from.getName() + ".");
    }

    // ── /shards give <player> <amount> ───────────────────────────────

    private void handleGive(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards give <player> <amount>");
            return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }
        // For example, "1.5k" gives 1500; "abc" gives -1, which is rejected below.
        double amount = parseAmount(args[2]);
        if (amount <= 0) {
            sender.sendMessage(ChatColor.RED + "Invalid amount.");
            return;
        }
        manager.addBalance(target.getUniqueId(), amount);
        sender.sendMessage(PREFIX + "Gave " + ChatColor.LIGHT_PURPLE + format(amount) +
                ChatColor.LIGHT_PURPLE + " shards to " + target.getName() + ".");

        // getPlayer is null for offline targets, so only online recipients are notified.
        Player online = target.getPlayer();
        if (online != null && online.isOnline()) {
            online.sendMessage(PREFIX + "You received " + ChatColor.LIGHT_PURPLE +
                    format(amount) + ChatColor.LIGHT_PURPLE + " shards.");
        }
    }

    // ── /shards giveall <amount> ──────────────────────────────────────

    private void handleGiveAll(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards giveall <amount>");
            return;
        }
        double amount = parseAmount(args[1]);
        if (amount <= 0) {
            sender.sendMessage(ChatColor.RED + "Invalid amount.");
            return;
        }
        // Which players receive the amount is decided by the manager.
        manager.giveAll(amount);
        sender.sendMessage(PREFIX + "Gave " + ChatColor.LIGHT_PURPLE + format(amount) +
                ChatColor.LIGHT_PURPLE + " shards to all players.");
    }

    // ── /shards set <player> <amount> ─────────────────────────────────

    private void handleSet(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards set <player> <amount>");
            return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }
        double amount = parseAmount(args[2]);
        // Unlike give and take, zero is allowed here, so a balance can be cleared. The -1 for
        // invalid input still fails this check.
        if (amount < 0) {
            sender.sendMessage(ChatColor.RED + "Amount cannot be negative.");
            return;
        }
        manager.setBalance(target.getUniqueId(), amount);
        sender.sendMessage(PREFIX + "Set " + target.getName() + "'s shards to " +
                ChatColor.LIGHT_PURPLE + format(amount) + ChatColor.LIGHT_PURPLE + ".");
    }

    // ── /shards take <player> <amount> ───────────────────────────────

    private void handleTake(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /shards take <player> <amount>");
            return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }
        double amount = parseAmount(args[2]);
        if (amount <= 0) {
            sender.sendMessage(ChatColor.RED + "Invalid amount.");
            return;
        }
        // A false result is reported as not enough shards for that player.
        if (!manager.removeBalance(target.getUniqueId(), amount)) {
            sender.sendMessage(ChatColor.RED + target.getName() + " does not have enough shards.");
            return;
        }
        sender.sendMessage(PREFIX + "Took " + ChatColor.LIGHT_PURPLE + format(amount) +
                ChatColor.LIGHT_PURPLE + " shards from " + target.getName() + ".");
    }

    // ── /shards reload ────────────────────────────────────────────────

    private void handleReload(CommandSender sender) {
        // reloadConfig must come first so that both loaders read the new file contents; the
        // manager then saves its data.
        plugin.reloadConfig();
        plugin.loadSpawnerConfigs();
        plugin.loadKeyConfigs();
        plugin.getShardManager().save();
        sender.sendMessage(PREFIX + "Configuration reloaded.");
    }

    // ── Tab complete ──────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> result = new ArrayList<>();

        if (args.length == 1) {
            for (String s : ALL_SUBCOMMANDS) {
                // A sender without shards.admin sees only pay. For example, typing "p" suggests
                // "pay", and typing "g" suggests nothing.
                if (!sender.hasPermission("shards.admin") && !MEMBER_SUBCOMMANDS.contains(s)) continue;
                if (s.startsWith(args[0].toLowerCase())) result.add(s);
            }
            return result;
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // giveall and reload don't need a player name
            if (sub.equals("giveall") || sub.equals("reload")) return List.of();
            // all other subcommands tab complete online player names
            for (Player p : Bukkit.getOnlinePlayers()) {
                // The prefix match ignores case, but the suggestion keeps the player's real
                // capitalisation.
                if (p.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                    result.add(p.getName());
                }
            }
            return result;
        }

        if (args.length == 3) {
            String sub = args[0].toLowerCase();
            // pay gets no amount suggestion; only give, set and take offer "<amount>".
            if (sub.equals("balance") || sub.equals("pay") ||
                    sub.equals("giveall") || sub.equals("reload")) return List.of();

            // suggest an amount placeholder
            if (sub.equals("give") || sub.equals("set") || sub.equals("take")) {
                result.add("<amount>");
                return result;
            }
        }

        // Reached for a fourth or later argument, or for a third argument after an unrecognised
        // subcommand.
        return List.of();
    }

    // ── Helpers ───────────────────────────────────────────────────────

    private double parseAmount(String input) {
        // Accepts an optional minus sign, digits, an optional fraction and one suffix letter. For
        // example, "2.5k" gives 2500, "1M" gives 1000000 and "-3k" gives -3000, which callers then
        // reject.
        Pattern p = Pattern.compile("^(-?\\d+(?:\\.\\d+)?)([kKmMbB])$");
        Matcher m = p.matcher(input.trim());
        if (m.matches()) {
            double base = Double.parseDouble(m.group(1));
            switch (m.group(2).toLowerCase()) {
                case "k": return finiteOrInvalid(base * 1_000);
                case "m": return finiteOrInvalid(base * 1_000_000);
                case "b": return finiteOrInvalid(base * 1_000_000_000);
                // Unreachable while the pattern allows only k, m and b as suffixes.
                default:  break;
            }
        }
        // Input without a suffix falls through to a plain parse. For example, "250" gives 250 and
        // "1e3" gives 1000. Text that is not a number gives -1.
        try {
            return finiteOrInvalid(Double.parseDouble(input));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * NaN and infinities, such as "Infinity" or an overflowing product, become -1, so every
     * caller's sign check rejects them.
     */
    private double finiteOrInvalid(double value) {
        return Double.isFinite(value) ? value : -1;
    }

    /**
     * Whole values print without decimals, so 1500.0 gives "1500". Other values use two decimals,
     * so 2.5 gives "2.50"; the decimal separator follows the default locale.
     */
    public static String format(double amount) {
        if (amount == (long) amount) {
            return String.valueOf((long) amount);
        }
        return String.format("%.2f", amount);
    }
}
