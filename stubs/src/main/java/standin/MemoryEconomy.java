// Stand-in server: an in-memory economy with a balance per player, registered as an economy plugin would.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        setBalance(player, getBalance(player) - amount);
        return new EconomyResponse();
    }

    public void setBalance(OfflinePlayer player, double balance) {
        balances.put(player.getUniqueId(), balance);
    }
}
