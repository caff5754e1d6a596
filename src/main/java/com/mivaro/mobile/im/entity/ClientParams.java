/*
 * Plain bean of the values needed to open a push connection (user, token, server address and port,
 * resource), filled by setters and read back by getters.
 */
package com.mivaro.mobile.im.entity;

/**
 * 连接参数，连接成功后以json保存，供网络恢复时重连
 */
public class ClientParams extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String token;
    private String serverIp;
    private int serverPort;
    private String resource;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * 日志用，不含token
     */
    @Override
    public String toString() {
        // serverPort is an int, so it prints 0 when never set, while unset string fields print as
        // the word null.
        return "ClientParams[userId:" + userId + ",serverIp:" + serverIp + ",serverPort:" + serverPort
                + ",resource:" + resource + "]";
    }
}
