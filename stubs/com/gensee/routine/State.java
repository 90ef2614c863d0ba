// Stand-in for GenSee live SDK: com.gensee.routine.State (a room's publish state as a byte code).
package com.gensee.routine;

public class State {
    private final byte value;

    public State(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
