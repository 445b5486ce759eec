/*
 * Keeps one root view for the whole life of the fragment, so a rebuilt view gets the same View
 * back instead of a fresh inflate. onCreateView inflates once and records whether this is the
 * first use. onViewCreated then calls initViews the first time and onReCreateView on later
 * rebuilds. Wait dialogs and API service creation are passed to the host activity when it
 * implements BaseLceView.
 */
package com.midatia.common.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.midatia.common.R;
import com.midatia.common.base.mvp.BaseLcePresenter;
import com.midatia.common.base.mvp.BaseLceView;
import com.midatia.common.widget.WaitDialog;

import icepick.Icepick;

public abstract class BaseLceFragment<V extends BaseLceView, P extends BaseLcePresenter<V>> extends TMvpLceFragment<V, P> implements BaseLceView {

    /**
     * True from onViewCreated until onDestroy; onDestroyView does not clear it, so it can stay
     * true while no view is attached.
     */
    private boolean _isAvailable;
    /**
     * Layout to inflate; returning 0 makes onCreateView use the superclass view instead.
     */
    protected abstract int getLayoutRes();
    protected abstract void initViews(View view);
    /**
     * True when the current onCreateView inflated a new root, false when it reused the cached one;
     * onViewCreated reads it to choose initViews or onReCreateView.
     */
    private boolean mInit;
    private View mRootView;
    
    @Override
    public boolean isAvailable() {
        return _isAvailable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Dependencies are injected before the superclass step, and the hooks below run only after
        // it.
        injectDependencies();
        super.onViewCreated(view, savedInstanceState);
        _isAvailable = true;
        // mRootView is null only when a layout id of 0 made the superclass return null; in that
        // case neither hook runs.
        if (mRootView != null) {
            if (mInit) {
                initViews(mRootView);
            } else {
                onReCreateView(mRootView);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The host is told after the activity has started, and only when it is a BaseLceActivity.
        super.startActivity(intent);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceActivity) {
            ((BaseLceActivity) activity).executeOnFragmentStartActivity();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceActivity) {
            ((BaseLceActivity) activity).executeOnFragmentStartActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore runs on every view creation, before the cached view is checked.
        Icepick.restoreInstanceState(this, savedInstanceState);
        if (mRootView == null) {
            mInit = true;
            if( getLayoutRes() == 0) {
                mRootView = super.onCreateView(inflater, container, savedInstanceState);
            }else {
                mRootView = inflater.inflate(getLayoutRes(), container, false);
            }
        } else {
            // A reused root may still be attached to the container of the earlier view, and a view
            // can have only one parent, so it is detached before being returned.
            mInit = false;
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _isAvailable = false;
    }

    /**
     * Called instead of initViews when the cached root is handed back; the default does nothing.
     */
    protected void onReCreateView(View rootView) {
    }

    @Override
    public void hideWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            ((BaseLceView) activity).hideWaitDialog();
        }
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.midatia_please_wait);
    }

    @Override
    public WaitDialog showWaitDialog(int message) {
        // Each dialog overload forwards to the host activity and returns null when the fragment is
        // detached or the host is not a BaseLceView, so callers must handle null.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(message);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(message);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(int resid, boolean indeterminate) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(resid, indeterminate);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message, boolean indeterminate) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(message, indeterminate);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(message, onCancelListener);
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(int resid, DialogInterface.OnCancelListener onCancelListener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).showWaitDialog(resid, onCancelListener);
        }
        return null;
    }

    @Override
    public <API> API createApiService(Class<API> clz) {
        // Uses the same forwarding as the dialogs: the result is null when there is no BaseLceView
        // host.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLceView) {
            return ((BaseLceView) activity).createApiService(clz);
        }
        return null;
    }

    /**
     * Hook for subclasses, called at the start of onViewCreated; empty by default.
     */
    protected void injectDependencies() {
    }
}
