// Stand-in for the Bukkit API: a plug-in loaded on the server.
package org.bukkit.plugin;

public interface Plugin {}
