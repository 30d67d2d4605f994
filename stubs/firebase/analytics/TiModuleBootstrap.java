/* Stand-in of the firebase.analytics Titanium module, which can't be had here: it has nothing to bootstrap. */
package firebase.analytics;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
