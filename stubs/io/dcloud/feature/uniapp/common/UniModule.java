/*
 * Stand-in for the uni-app runtime's module base class (no registry serves the runtime).
 * The host creates the module and hands it the instance of the page that uses it.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mWXSDKInstance;
}
