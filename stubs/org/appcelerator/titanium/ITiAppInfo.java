/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.titanium;

public interface ITiAppInfo {
    String getId();

    String getName();

    String getVersion();
}
