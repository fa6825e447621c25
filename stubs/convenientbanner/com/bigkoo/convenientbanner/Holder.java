/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), an outside library not served
 * anywhere: written from the apps' calls. Builds a page's view (createView) and shows one item in it
 * (UpdateUI).
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
