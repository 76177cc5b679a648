/*
 * Pairs a service string with an integer want-server state; the constructor takes the string
 * first, and neither value is validated.
 */
package com.evnerix.togetherlol.event;

public class SkillEvent {
    private String service;
    private int isWantServer;

    public SkillEvent(String service, int isWantServer) {
        this.service = service;
        this.isWantServer = isWantServer;
    }

    public int getIsWantServer() {
        return isWantServer;
    }

    public void setIsWantServer(int isWantServer) {
        this.isWantServer = isWantServer;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
