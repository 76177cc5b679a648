// Stand-in for the Hyphenate IM SDK's EMConnectionListener: told on the main thread when the link
// to the chat server (the backend stand-in's relay) comes up or goes down.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
