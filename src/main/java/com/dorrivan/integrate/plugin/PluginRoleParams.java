/*
 * Fixed snapshot of a role handed to plugin hooks. Every value, level included, is a string that
 * can't change after construction.
 */
package com.dorrivan.integrate.plugin;

/**
 * A role as plugins see it.
 */
public class PluginRoleParams {
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String serverId;
    public final String serverName;

    public PluginRoleParams(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
