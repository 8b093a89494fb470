/*
 * Static per-event hooks that BaseFragment calls, passing itself, from each of its on* hooks.
 * Every body here is empty, so these calls have no effect.
 */
package app.ui.lifecycle;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class LifecycleDispatcher
{

	public static void dispatchDestroy(LifecycleListener component)
	{
	}

	public static void dispatchAttach(LifecycleListener component, Context context)
	{
	}

	public static void dispatchCreate(LifecycleListener component, @Nullable Bundle savedState)
	{
	}

	public static void dispatchPause(LifecycleListener component)
	{
	}

	public static void dispatchStart(LifecycleListener component)
	{
	}

	public static void dispatchStop(LifecycleListener component)
	{
	}

	public static void dispatchResume(LifecycleListener component)
	{
	}

	public static void handleNewIntentExtras(LifecycleListener component, @Nullable Bundle extras)
	{
	}
}
