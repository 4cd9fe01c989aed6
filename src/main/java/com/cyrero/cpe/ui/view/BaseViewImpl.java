/*
 * Abstract base for view wrappers: keeps the context passed to the constructor and returns, from
 * getView, a view that subclasses are expected to assign, with pause, resume and destroy hooks.
 */
package com.cyrero.cpe.ui.view;

import android.content.Context;
import android.view.View;

public abstract class BaseViewImpl {

	protected Context m_context;
	protected View m_view;

	public abstract void onDestroy();

	public abstract void onResume();

	public abstract void onPause();

	public BaseViewImpl(Context context) {
		m_context = context;
	}

	protected void init() {
	}

	public View getView() {
		return m_view;
	}
}
