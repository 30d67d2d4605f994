/*
 * Gives script code a view proxy, creatable from the Valvara module, whose native view is an empty
 * Titanium composite layout that arranges whatever children are added to it. Each createView call
 * builds a new OverlayView, and the view field keeps the latest one.
 */
package com.valvara;

import android.app.Activity;

import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;

@Kroll.proxy(creatableInModule = ValvaraModule.class)
public class OverlayViewProxy extends org.appcelerator.titanium.proxy.TiViewProxy {

	private static final String LCAT = "TiAPI-OverlayProxy";

	private OverlayView view = null;

	public OverlayViewProxy() {
		super();
	}

	@Override
	public org.appcelerator.titanium.view.TiUIView createView(Activity activity) {
		view = new OverlayView(this);
		return view;
	}

	public class OverlayView extends org.appcelerator.titanium.view.TiUIView {
		public OverlayView(org.appcelerator.titanium.proxy.TiViewProxy proxy) {
			super(proxy);
			Log.i(LCAT, "create overlay view");
			// The layout is built with the proxy's activity, so the proxy must have an activity
			// when the view is created.
			setNativeView(new org.appcelerator.titanium.view.TiCompositeLayout(proxy.getActivity()));
		}
	}
}
