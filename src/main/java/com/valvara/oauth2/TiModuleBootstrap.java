/*
 * Delegates Titanium's bootstrap() call for this module to a native method.
 */
package com.valvara.oauth2;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

	// implemented in native code
	private native void nativeBootstrap();
}
