// Stand-in for the Bukkit API: a namespaced key for persistent data.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {}
