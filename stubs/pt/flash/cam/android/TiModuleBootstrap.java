/* Stand-in of the pt.flash.cam.android Titanium module, which can't be had here: it has nothing to bootstrap. */
package pt.flash.cam.android;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
