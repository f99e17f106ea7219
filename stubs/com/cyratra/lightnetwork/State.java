// Stand-in for the ad SDK's light network library: the device's network state.
package com.cyratra.lightnetwork;

public class State {
    private final boolean connected;
    private final String networkType;

    public State(boolean connected, String networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "State{connected=" + connected + ", type=" + networkType + "}";
    }
}
