/* Stand-in of the ti.imagefactory Titanium module, which can't be had here: it has nothing to bootstrap. */
package ti.imagefactory;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
