package com.zendalia.fs.model;

/**
 * 初始化信息
 */
public final class InitState {
    /**
     * 状态
     * <p>0: 未初始化<br>
     * 1: 正在初始化<br>
     * 2: 初始化完成<br>
     * 3: 初始化失败
     * </p>
     */
    public static int status = 0;

    public static int mode = 1;
}
