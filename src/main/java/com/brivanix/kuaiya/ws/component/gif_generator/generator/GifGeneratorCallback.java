package com.brivanix.kuaiya.ws.component.gif_generator.generator;

/**
 * Told on the main thread once a GIF is written, or when it could not be made.
 */
public interface GifGeneratorCallback {

    void onSuccess();

    void onFailure();
}
