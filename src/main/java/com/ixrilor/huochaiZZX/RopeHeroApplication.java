package com.ixrilor.huochaiZZX;

import com.ixrilor.huochaiZZX.mz.MzApi;
import com.meizu.gamesdk.offline.core.MzGameApplication;

public class RopeHeroApplication extends MzGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MzApi.onAppCreate(this);
    }
}
