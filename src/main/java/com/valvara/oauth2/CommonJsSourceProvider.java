/*
 * Supplies this module's bundled JavaScript to the Titanium runtime by reading a text asset stored
 * under Resources/ followed by the module id.
 */
package com.valvara.oauth2;

import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class CommonJsSourceProvider implements KrollSourceCodeProvider {

	/* (non-Javadoc)
	 * @see org.appcelerator.kroll.common.KrollSourceCodeProvider#getSourceCode()
	 */
	@Override
	public String getSourceCode() {
		return getSourceCode(BuildConfig.TI_MODULE_ID);
	}

	/* (non-Javadoc)
	 * @see org.appcelerator.kroll.common.KrollSourceCodeProvider#getSourceCode(java.lang.String)
	 */
	@Override
	public String getSourceCode(String id) {
		// The exact id "${moduleid}/com.valvara.oauth2" maps to the module id, so it and the
		// no-argument overload both read Resources/com.valvara.oauth2/com.valvara.oauth2.js, while
		// an id such as "x" reads Resources/com.valvara.oauth2/x.js.
		String jsId = id.equals("${moduleid}/" + BuildConfig.TI_MODULE_ID) ? BuildConfig.TI_MODULE_ID : id;
		return KrollAssetHelper.readAsset("Resources/" + BuildConfig.TI_MODULE_ID + "/" + jsId + ".js");
	}
}
