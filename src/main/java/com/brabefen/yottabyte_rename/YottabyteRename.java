/*
 * Starts the plugin: it stores itself in a static field that helpers such as Utils.prefix read,
 * copies the bundled config.yml if none exists yet, and binds the rename and lore commands to
 * their executors.
 */
package com.brabefen.yottabyte_rename;

import com.brabefen.yottabyte_rename.commands.LoreCommand;
import com.brabefen.yottabyte_rename.commands.RenameCommand;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class YottabyteRename extends JavaPlugin {
    public static YottabyteRename instance;
    public static Economy eco;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        getCommand("rename").setExecutor(new RenameCommand(this));
        getCommand("lore").setExecutor(new LoreCommand(this));
        if (getConfig().getBoolean("settings.vault")) {
            // eco stays null unless settings.vault is true and a provider has been registered
            // under Economy.
            eco = getServer().getServicesManager().load(Economy.class);
        }
    }
}
