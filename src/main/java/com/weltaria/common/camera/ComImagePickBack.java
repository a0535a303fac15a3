package com.weltaria.common.camera;

/**
 * Callback type for a picked image; BaseActFragment keeps one but nothing calls a member of it.
 */
public interface ComImagePickBack {
}
