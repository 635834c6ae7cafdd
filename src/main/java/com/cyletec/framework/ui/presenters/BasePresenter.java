package com.cyletec.framework.ui.presenters;

import com.cyletec.framework.ui.views.BaseView;

/**
 * Keeps the attached view in {@code view}.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
        onViewAttached();
    }

    protected abstract void onViewAttached();
}
