// Stand-in for Bukkit's OfflinePlayer: what Vault's economy takes a player as.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
