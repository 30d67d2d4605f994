/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll.runtime.v8;

import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollRuntime;

/** Keeps the external modules by id; their bootstrap() belongs to the JS engine, which is not rebuilt. */
public class V8Runtime extends KrollRuntime {

    private final Map<String, Class<? extends KrollExternalModule>> externalModules =
            new LinkedHashMap<String, Class<? extends KrollExternalModule>>();

    public void addExternalModule(String id, Class<? extends KrollExternalModule> bootstrapClass) {
        externalModules.put(id, bootstrapClass);
    }

    public Map<String, Class<? extends KrollExternalModule>> getExternalModules() {
        return externalModules;
    }
}
