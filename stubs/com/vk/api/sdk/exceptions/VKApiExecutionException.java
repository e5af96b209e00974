/*
 * Stand-in for the VK SDK (com.vk.api.sdk.exceptions): a failed VK API call.
 */
package com.vk.api.sdk.exceptions;

public class VKApiExecutionException extends Exception {
    /**
     * This holds only a message, whereas the VK SDK's exception also carries the API error code.
     */
    public VKApiExecutionException(String message) {
        super(message);
    }
}
