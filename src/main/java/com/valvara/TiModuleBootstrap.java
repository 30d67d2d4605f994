/*
 * Passes Titanium's external-module bootstrap call directly to a native method.
 */
package com.valvara;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap()
    {
        this.nativeBootstrap();
    }

    private native void nativeBootstrap();
}
