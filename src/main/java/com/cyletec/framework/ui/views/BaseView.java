/*
 * Contract a presenter's view provides: UI setup, error display and its Context.
 */
package com.cyletec.framework.ui.views;

import android.content.Context;

public interface BaseView {
    void initUi();

    void showError(int errorResourceId);

    Context getViewContext();
}
