/*
 * A base presenter that holds a view reference set by the manager. Its lifecycle hooks have empty
 * bodies for subclasses to extend, and onDestroy clears the view, after which getContext returns
 * null.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.ui.presenter.PresenterMarker;

public abstract class BasePresenter<V extends ContextHost> implements PresenterMarker
{
	public V view;

	@CallSuper
	public void setView(V view)
	{
		this.view = view;
	}

	public Context getContext()
	{
		// Returns null while no view is set, instead of throwing.
		if (getView() != null)
		{
			return getView().getContext();
		}
		return null;
	}

	@Nullable
	public V getView()
	{
		return view;
	}

	@CallSuper
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@CallSuper
	public void onStart()
	{

	}

	@CallSuper
	public void onCreate(Bundle arguments)
	{

	}

	@CallSuper
	public void onResume()
	{

	}

	@CallSuper
	public void onDestroy()
	{
		clearView();
	}

	public void clearView()
	{
		view = null;
	}

	@CallSuper
	public void onStop()
	{

	}

	@CallSuper
	public void onPause()
	{

	}
}
