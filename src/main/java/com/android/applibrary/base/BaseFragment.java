package com.android.applibrary.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is built by the subclass: {@link #createContentView()}, then
 * {@link #initViews(View)} with that view, then the listener hook. Also shows a loading and a
 * progress dialog (spinner with text).
 */
public abstract class BaseFragment extends Fragment {
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createContentView();
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    /**
     * Builds and returns the fragment's root view.
     */
    public abstract View createContentView();

    /**
     * Finds the views in the root returned by {@link #createContentView()}.
     */
    public abstract void initViews(View rootView);

    /**
     * Listener hook, run after {@link #initViews(View)}; by default runs {@link #setListeners()}.
     */
    public void bindListeners() {
        setListeners();
    }

    /**
     * Same hook as {@link #bindListeners()}, for subclasses that use this name.
     */
    public void setListeners() {
    }

    public void showLoadingDialog(String message) {
        loadingDialog = showDialog(loadingDialog, message);
    }

    public void dismissLoadingDialog() {
        dismissDialog(loadingDialog);
    }

    public void showProgressDialog(String message) {
        progressDialog = showDialog(progressDialog, message);
    }

    public void dismissProgressDialog() {
        dismissDialog(progressDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDialog();
        dismissProgressDialog();
    }

    /**
     * Shows the dialog with the message, creating it on first use; nothing happens while the
     * fragment has no activity.
     */
    private ProgressDialog showDialog(ProgressDialog dialog, String message) {
        if (getActivity() == null) {
            return dialog;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    private static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
