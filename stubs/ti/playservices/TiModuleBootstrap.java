/* Stand-in of the ti.playservices Titanium module, which can't be had here: it has nothing to bootstrap. */
package ti.playservices;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
