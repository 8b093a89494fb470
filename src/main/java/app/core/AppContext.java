/*
 * Keeps one Context for the whole process in a static field. setContext must run before either
 * getter, because getAppContext dereferences it directly.
 */
package app.core;

import android.content.Context;

public class AppContext
{
	public static Context context = null;

	public static void setContext(Context context)
	{
		AppContext.context = context;
	}

	public static Context getContext()
	{
		return context;
	}

	public static Context getAppContext()
	{
		return context.getApplicationContext();
	}
}
