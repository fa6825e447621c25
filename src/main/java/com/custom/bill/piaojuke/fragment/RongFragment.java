/*
 * Hosts a two-option radio group that swaps one of two fragments into R.id.content_main through
 * the activity's fragment manager. initViews inflates nothing itself; it places RongYiPiaoFragment
 * first, then on each checked change builds a new transaction that replaces the content with the
 * chosen fragment. Each replace creates a fresh fragment, so the previous tab's state is dropped.
 */
package com.custom.bill.piaojuke.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.custom.bill.piaojuke.R;

/**
 * 融资（融银票，融商票）
 *
 */
public class RongFragment extends Fragment {
	private View rootView;
	private RadioGroup group;
	/**
	 * Reassigned for every change because a transaction can be committed only once.
	 */
	private FragmentTransaction fragmentTransaction;
	
	private FragmentManager fragmentManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentrong, container, false);
		
		initViews();
		return rootView;
	}
	protected void initViews() {
		// 单选按钮
		group = (RadioGroup) rootView.findViewById(R.id.radio_group2);
		
		// commit is asynchronous, so this replace runs after onCreateView returns.
		fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main,
				RongYiPiaoFragment.instantiate(getActivity(),
						RongYiPiaoFragment.class.getName(), null), "")
		.commit();
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// A checked id matching neither case commits an empty transaction and
						// changes nothing.
						fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

						switch (checkedId) {

						case R.id.button_yinpiao:
							fragmentTransaction.replace(R.id.content_main,
									RongYiPiaoFragment.instantiate(
											getActivity(),
											RongYiPiaoFragment.class.getName(),
											null), "");
							break;

						case R.id.button_shangpiao:
							fragmentTransaction.replace(R.id.content_main,
									RongShangFragment.instantiate(
											getActivity(),
											RongShangFragment.class.getName(),
											null), "");
							break;
						}

						fragmentTransaction.commit();
					}

				});
	}
}
