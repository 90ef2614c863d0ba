package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class NetConfigSystem extends BaseNet {
    @c_2(a = "bannerRoundTime")public int bannerRoundTime;

    /**
     * Typed overload used for copying. The Object overload below does nothing.
     */
    public void set(NetConfigSystem configSystem) {
        bannerRoundTime = configSystem.bannerRoundTime;
    }

    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
