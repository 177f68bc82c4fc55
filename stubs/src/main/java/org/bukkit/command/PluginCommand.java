// Stand-in for Bukkit's PluginCommand: a command declared in plugin.yml and the executor that handles it.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Null until setExecutor, unlike Bukkit, whose executor falls back to the owning plugin.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }
}
