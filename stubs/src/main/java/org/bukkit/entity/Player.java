// Stand-in for Bukkit's Player: the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, OfflinePlayer {

    ItemStack getItemInHand();

    PlayerInventory getInventory();

    void updateInventory();
}
