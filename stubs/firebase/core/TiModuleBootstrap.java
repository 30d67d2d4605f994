/* Stand-in of the firebase.core Titanium module, which can't be had here: it has nothing to bootstrap. */
package firebase.core;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
