package com.bravirio.tadpolespro;

import org.appcelerator.titanium.TiRootActivity;

/** The app's launcher: the Titanium root activity. */
public final class ValvaraProActivity extends TiRootActivity {
}
