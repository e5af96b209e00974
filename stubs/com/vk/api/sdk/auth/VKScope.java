/*
 * Stand-in for the VK SDK (com.vk.api.sdk.auth): the access rights a login asks for.
 */
package com.vk.api.sdk.auth;

public enum VKScope {
    /**
     * Only these two rights exist here, whereas the VK SDK's VKScope has many more, such as
     * FRIENDS and PHOTOS.
     */
    EMAIL, WALL
}
