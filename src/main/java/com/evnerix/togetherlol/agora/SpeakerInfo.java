package com.evnerix.togetherlol.agora;

public class SpeakerInfo {
    public int clientRole;
    public int status;
    public int uid;
    public String channel;

    SpeakerInfo() {
    }

    /**
     * Only channel is reset. clientRole, status and uid keep their values.
     */
    public void clear() {
        channel = null;
    }


}
