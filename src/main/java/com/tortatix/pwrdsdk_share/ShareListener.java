package com.tortatix.pwrdsdk_share;

/**
 * Outcome of one ShareManager.share call; exactly one method is called.
 */
public interface ShareListener {
    void onSuccess();

    /**
     * Any result other than RESULT_OK, including backing out of the chooser.
     */
    void onCancel();

    void onFail();
}
