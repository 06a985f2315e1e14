package com.zendalia.ssp.base.core.engine.module.support;

/**
 * The SSP engine's support module. It holds no state of its own yet.
 */
public final class CoreHelper {
}
