/* Stand-in of the firebase.cloudmessaging Titanium module, which can't be had here: it has nothing to bootstrap. */
package firebase.cloudmessaging;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
