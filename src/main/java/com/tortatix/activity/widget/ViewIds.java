package com.tortatix.activity.widget;

import android.view.View;

/**
 * Gives the views built in code the fixed ids that their layout rules refer to.
 */
class ViewIds {

    private ViewIds() {
    }

    static void setViewId(View view, int id) {
        // Layout rules find the view by this id, so it must be unique among its siblings.
        view.setId(id);
    }
}
