/*
 * A base fragment that wires a presenter and a group of lifecycle listeners into the Android
 * fragment callbacks. onCreate builds a PresenterManager, creates the subclass's presenter, binds
 * it to this fragment and passes it the arguments. onViewCreated then builds a LifecycleGroup from
 * the listener list plus any extras from getLifecycleListenersArray. Each later callback calls the
 * fragment's own on* hook, then the group's dispatchState with a numeric code, then the
 * presenters. The group stays null until the view exists, hence the null checks.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.log.Logger2;
import app.ui.lifecycle.LifecycleDispatcher;
import app.ui.lifecycle.LifecycleGroup;
import app.ui.lifecycle.LifecycleListener;
import app.ui.presenter.PresenterManager;
import app.ui.presenter.PresenterManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements ContextHost
{
	public PresenterManager presenterManager;
	public LifecycleGroup lifecycleHelper;
	public P presenter;
	/**
	 * These base listeners are copied into the LifecycleGroup when the view is created, so later
	 * changes to this list do not reach a group that is already built.
	 */
	public final List<LifecycleListener> lifecycleListeners = new ArrayList(4);
	public View rootView;

	/**
	 * Order matters here. The manager must exist before attachPresenters uses it, and onCreate
	 * passes the arguments only to presenters attached by that point. A null presenter is skipped
	 * by the manager.
	 */
	public final void initPresenter()
	{
		presenterManager = PresenterManagerImpl.create();
		presenter = createPresenter();
		attachPresenters(presenter);
		presenterManager.onCreate(getArguments());
	}

	public View inflateView(LayoutInflater inflater, ViewGroup container)
	{
		// Inflates with a null parent, so container is not passed and the layout root's
		// LayoutParams are not resolved against it.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPresenter();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger2.logDebugArgs(getClass().getSimpleName(), "onDestroy");
		onDestroyed();
		if (lifecycleHelper != null)
		{
			// dispatchDefaultState sends code 4, which calls onDestroyed on each listener.
			lifecycleHelper.dispatchDefaultState();
		}
		presenterManager.onDestroy();
	}

	@Override
	public void onPause()
	{
		Logger2.logDebugArgs(getClass().getSimpleName(), "onPause");
		onPaused();
		if (lifecycleHelper != null)
		{
			// Code 2 means pause. Unlike the other callbacks, this one runs before super.onPause.
			lifecycleHelper.dispatchState(2);
		}
		super.onPause();
		presenterManager.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger2.logDebugArgs(getClass().getSimpleName(), "onResume");
		onResumed();
		if (lifecycleHelper != null)
		{
			// The codes match LifecycleGroup.dispatchState: 1 is resume, 0 is start and 3 is stop.
			lifecycleHelper.dispatchState(1);
		}
		presenterManager.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger2.logDebugArgs(getClass().getSimpleName(), "onStart");
		onStarted();
		if (lifecycleHelper != null)
		{
			lifecycleHelper.dispatchState(0);
		}
		presenterManager.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Logger2.logDebugArgs(getClass().getSimpleName(), "onStop");
		onStopped();
		if (lifecycleHelper != null)
		{
			lifecycleHelper.dispatchState(3);
		}
		presenterManager.onStop();
	}

	public abstract P createPresenter();

	@CallSuper
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		long ts = System.currentTimeMillis();
		rootView = inflateView(inflater, container);
		// Logs how many milliseconds inflation took.
		Logger2.logVerbose(getClass().getSimpleName(), "onCreateView⇠" + (System.currentTimeMillis() - ts) + "ms");
		return rootView;
	}

	@CallSuper
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		Logger2.logDebugArgs(getClass().getSimpleName(), "onViewCreated");
		// Uses the rootView stored by onCreateView, not the view argument.
		setupLifecycle(savedInstanceState, rootView);
		// Calls the three-argument LifecycleListener overload, which a concrete subclass has to
		// implement through ContextHost.
		onViewCreated(rootView, getArguments(), savedInstanceState);
	}

	public abstract int getLayoutId();

	public void attachPresenters(BasePresenter... presenter)
	{
		presenterManager.attach(presenter);
		// Runs after attach, so every attached presenter gets this fragment as its view.
		presenterManager.setView(this);
	}

	// Subclasses may return extra lifecycle listeners
	public LifecycleListener[] getLifecycleListenersArray()
	{
		return null;
	}

	public final void setupLifecycle(@Nullable Bundle savedInstanceState, View view)
	{
		final LifecycleListener[] listeners = getLifecycleListenersArray();
		// Works on a copy so the extra listeners never get added to the field.
		final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>(this.lifecycleListeners);
		if (listeners != null && listeners.length > 0)
		{
			Collections.addAll(lifecycleListeners, listeners);
			lifecycleListeners.trimToSize();
		}
		lifecycleHelper = new LifecycleGroup(lifecycleListeners);
		// Listeners receive onAttached and then onViewCreated, both at view creation rather than
		// when the fragment attaches.
		lifecycleHelper.dispatchAttach(getContext());
		lifecycleHelper.dispatchViewCreated(view, getArguments(), savedInstanceState);
	}

	@CallSuper
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the activity result to every attached presenter.
		presenterManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The LifecycleListener hooks below forward to LifecycleDispatcher. This class itself never
	 * calls onAttached or onCreated; the other hooks run from the matching fragment callbacks.
	 */
	@CallSuper
	@Override
	public void onAttached(Context context)
	{
		LifecycleDispatcher.dispatchAttach(this, context);
	}

	@CallSuper
	@Override
	public void onCreated(Bundle savedInstanceState)
	{
		LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
	}

	@CallSuper
	@Override
	public void onStopped()
	{
		LifecycleDispatcher.dispatchStop(this);
	}

	@CallSuper
	@Override
	public void onResumed()
	{
		LifecycleDispatcher.dispatchResume(this);
	}

	@CallSuper
	@Override
	public void onStarted()
	{
		LifecycleDispatcher.dispatchStart(this);
	}

	@CallSuper
	@Override
	public void onPaused()
	{
		LifecycleDispatcher.dispatchPause(this);
	}

	@CallSuper
	@Override
	public void onDestroyed()
	{
		LifecycleDispatcher.dispatchDestroy(this);
	}
}
