/*
 * Base fragment that inflates the subclass's layout, runs xUtils view injection on it, and then
 * calls initViews. Annotated fields are already bound by the time initViews runs.
 */
package com.custom.bill.jinshusdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		ViewUtils.inject(this, view);// xutils注入
		initViews();
		return view;
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	/**
	 * 页面的跳转
	 */
	public void goActivyty(Class cla, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
