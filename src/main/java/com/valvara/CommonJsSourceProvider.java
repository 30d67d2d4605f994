/*
 * Serves the module's JavaScript from bundled assets under Resources/com.valvara. When no path is
 * given, it serves the main com.valvara script.
 */
package com.valvara;

public class CommonJsSourceProvider implements org.appcelerator.kroll.common.KrollSourceCodeProvider {
    public String getSourceCode() {
        return getSourceCode("com.valvara");
    }

    /**
     * The literal placeholder path maps to the main script. Any other path gets a .js suffix, so
     * "lib/a" reads Resources/com.valvara/lib/a.js.
     */
    public String getSourceCode(String path) {
        return org.appcelerator.kroll.util.KrollAssetHelper.readAsset("Resources/com.valvara/" + (path.equals("${moduleid}/com.valvara") ? "com.valvara" : path) + ".js");
    }
}
