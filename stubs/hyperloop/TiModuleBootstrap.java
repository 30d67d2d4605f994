/* Stand-in of the hyperloop Titanium module, which can't be had here: it has nothing to bootstrap. */
package hyperloop;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
