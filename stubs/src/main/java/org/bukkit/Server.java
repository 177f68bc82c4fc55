// Stand-in for Bukkit's Server: only the services manager that the plugin asks for.
package org.bukkit;

import org.bukkit.plugin.ServicesManager;

public interface Server {

    ServicesManager getServicesManager();
}
