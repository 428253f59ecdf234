package com.dravalix;

import android.content.Context;

/**
 * Looks up the app's resources by name, for code that does not know the app's R class.
 */
public class RUtils {
	public static int string(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
