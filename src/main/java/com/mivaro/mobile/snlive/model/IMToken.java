/*
 * A plain mutable holder: each of the three values is set and read on its own, with nothing
 * checked, so token and host stay null and port stays 0 until their setters run.
 */
package com.mivaro.mobile.snlive.model;

/**
 * Where and with which token the live chat is joined.
 */
public class IMToken {

    private String token;
    private String host;
    private int port;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
