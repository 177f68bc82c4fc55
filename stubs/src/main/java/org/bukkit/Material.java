// Stand-in for Bukkit's Material: AIR and the item types that config.yml and the tests name.
package org.bukkit;

public enum Material {
    AIR,
    BEDROCK,
    DIAMOND_SWORD,
    STICK
}
