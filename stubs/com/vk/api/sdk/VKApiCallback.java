/*
 * Stand-in for the VK SDK (com.vk.api.sdk): the outcome of a VK API call.
 */
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

public interface VKApiCallback {
    void success(Object result);

    void fail(VKApiExecutionException e);
}
