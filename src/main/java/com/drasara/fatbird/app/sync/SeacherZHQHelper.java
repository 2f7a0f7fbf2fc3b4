/*
 * Search helper whose constructor replaces the inherited data helper with a DataZHQHelper.
 */
package com.drasara.fatbird.app.sync;

import android.content.Context;

public class SeacherZHQHelper extends SeacherHelper {
	private static final String name = "binddevicezhq";

	public SeacherZHQHelper(Context context) {
		super(context);
		dataHelper = new DataZHQHelper(context);
	}
}
