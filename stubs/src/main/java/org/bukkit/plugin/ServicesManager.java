// Stand-in for Bukkit's ServicesManager: hands out the provider registered for a service, or null.
package org.bukkit.plugin;

public interface ServicesManager {

    <T> T load(Class<T> service);
}
