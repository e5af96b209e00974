/*
 * Do-nothing IDfgaInterface that DfgaManager installs when setDelegate receives null, so analytics
 * calls are accepted and then dropped.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import java.util.HashMap;

class NoOpDfga implements IDfgaInterface {

    enum InitState {
        /**
         * 初始化状态
         */
        DEFAULT,
        /**
         * 老版本已初始化
         */
        OLD_VER_INIT,
        /**
         * 新版本已初始化
         */
        NEW_VER_INIT
    }
    private static volatile int initCount = 0;
    private InitState initState = InitState.DEFAULT;
    private static final int[] bitMasks = new int[]{0b100, 0b010, 0b001};

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // do nothing

    }

    @Override
    public void uploadEvent(String eventKey, HashMap map) {
        // do nothing
    }
}
