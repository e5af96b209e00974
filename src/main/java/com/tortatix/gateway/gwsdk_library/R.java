package com.tortatix.gateway.gwsdk_library;

public final class R {
    private R() {}

    public static final class style {
        public static final int style_gateway_activity = 2131755547;

        public static final int style_gateway_load_dialog = 2131755548;

        private style() {}
    }

    public static final class string {
        public static final int gateway_purchase_again = 2131689646;

        private string() {}
    }

    public static final class layout {
        public static final int gateway_load_dialog = 2131492964;

        private layout() {}
    }

    public static final class id {
        public static final int gateway_progress_bar = 2131296567;

        private id() {}
    }

    public static final class drawable {
        public static final int gateway_bg_progressbar = 2131231035;

        public static final int gateway_dialog_bg = 2131231036;

        private drawable() {}
    }
}
