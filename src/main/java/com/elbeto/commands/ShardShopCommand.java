/*
 * Opens ShopGUI for the player who sent the command and ignores any arguments. Any other sender
 * gets a refusal line instead. It always returns true, so Bukkit never prints the command's usage
 * text.
 */
package com.elbeto.commands;

import com.elbeto.ElbeTo;
import com.elbeto.gui.ShopGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /shardshop: opens the shop for the player who runs it.
 */
public class ShardShopCommand implements CommandExecutor {

    private final ElbeTo plugin;

    public ShardShopCommand(ElbeTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command blocks take this branch; player is bound only when the sender is a
        // Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ShardCommand.PREFIX + "Only players can open the shop.");
            return true;
        }
        ShopGUI.open(plugin, player);
        return true;
    }
}
