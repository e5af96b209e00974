package com.tortatix.show.sdk;

/**
 * Receives each step of the live show by code (1000-1022 login, room list, artist, play, chat and
 * gift; see ShowHelper), with the step's result object where it has one.
 */
public interface InfoListener {
    /**
     * obj is empty for steps without a result. Most calls come from ShowHelper's worker thread.
     */
    void onInfo(int what, Object... obj);
}
