package com.zendalia.ssp.base.core.common;

/**
 * The SSP server environment: 1 dev, 2 test, 3 sandbox, 4 production.
 */
public final class DeviceInfo {
    public static int environment = 4;

    public static int getEnvironment() {
        return environment;
    }
}
