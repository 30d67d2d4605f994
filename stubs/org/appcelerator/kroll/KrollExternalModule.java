/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll;

public interface KrollExternalModule {
    void bootstrap();
}
