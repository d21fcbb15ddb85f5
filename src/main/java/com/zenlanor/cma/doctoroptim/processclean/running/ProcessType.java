package com.zenlanor.cma.doctoroptim.processclean.running;

/**
 * 进程类型
 * 
 */
public enum ProcessType {
    /** 桌面插件 */
    APPWIDGET,
    /** 第三方桌面 */
    LAUNCHER,
    /** 输入法 */
    INPUTMETHOD,
}
