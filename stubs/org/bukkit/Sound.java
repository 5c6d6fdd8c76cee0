// Stand-in for the Bukkit API: the sounds this server knows.
package org.bukkit;

public enum Sound { BLOCK_LEVER_CLICK, ENTITY_VILLAGER_NO, ENTITY_EXPERIENCE_ORB_PICKUP }
