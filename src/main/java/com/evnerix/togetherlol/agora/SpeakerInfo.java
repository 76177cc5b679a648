package com.evnerix.togetherlol.agora;

public class SpeakerInfo {
    public int volume;
    public int status;
    public int count;
    public String label;

    SpeakerInfo() {
    }

    /**
     * Only label is reset. volume, status and count keep their values.
     */
    public void clear() {
        label = null;
    }


}
