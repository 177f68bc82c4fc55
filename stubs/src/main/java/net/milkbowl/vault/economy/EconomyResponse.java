// Stand-in for Vault's EconomyResponse: what a withdrawal answers; the plugin does not read it.
package net.milkbowl.vault.economy;

/**
 * Empty, unlike Vault's, which reports amount, balance and whether the transaction succeeded.
 */
public class EconomyResponse {
}
