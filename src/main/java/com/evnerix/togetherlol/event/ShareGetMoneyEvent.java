package com.evnerix.togetherlol.event;

/**
 * Posted after a share-to-earn share was reported; success true makes the profile page reload.
 */
public class ShareGetMoneyEvent {
    private boolean success;

    public ShareGetMoneyEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
