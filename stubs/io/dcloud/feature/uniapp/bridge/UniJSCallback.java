/*
 * Stand-in for the uni-app runtime's callback (no registry serves the runtime).
 * Hands a module's result back to the JavaScript page that called it.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
