/*
 * Plain holder of the role and server the player is on, each by id and name. Every field starts
 * null and is set only through its setter, with no checks, so callers must fill all four
 * themselves.
 */
package com.velvonex.base.bean;

/**
 * The game role the player is on.
 */
public class Role {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
