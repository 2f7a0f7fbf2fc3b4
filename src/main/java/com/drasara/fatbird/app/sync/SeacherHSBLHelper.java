/*
 * Search helper whose constructor replaces the inherited data helper with a DataHSBLHelper.
 */
package com.drasara.fatbird.app.sync;

import android.content.Context;

public class SeacherHSBLHelper extends SeacherHelper {
	private static final String name = "binddevicezhq";

	public SeacherHSBLHelper(Context context) {
		super(context);
		dataHelper = new DataHSBLHelper(context);
	}
}
