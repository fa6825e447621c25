/*
 * Hosts a two-tab switcher: when its view is created it places RongYiPiaoFragment in
 * R.id.content_main, and checking a RadioGroup button swaps in RongYiPiaoFragment or
 * RongShangFragment. getInstance hands out one lazily created static instance. A SelectPicture
 * callback supplied from outside runs when the selectPicture view is clicked.
 */
package com.custom.bill.rongyipiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.custom.bill.rongyipiao.R;

public class RongFragment extends Fragment {
	private View rootView;
	private RadioGroup group;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	public static RongFragment rongFragment;
	private SelectPicture selectPicture;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RongFragment getInstance(){
		if (rongFragment==null){
			rongFragment=new RongFragment();
		}
		return rongFragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =inflater.inflate(R.layout.fragmentrong ,container, false);
		initViews();
		return rootView;
	}

	/**
	 * setSelectPicture must be called before the first click, because the listener calls through
	 * the field directly.
	 */
	protected void initViews() {
		rootView.findViewById(R.id.selectPicture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicture.onSelected();
			}
		});
		group=(RadioGroup) rootView.findViewById(R.id.radio_group2);
		// Uses the activity's fragment manager, so R.id.content_main is looked up in the
		// activity's view hierarchy.
		fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main, RongYiPiaoFragment.instantiate(getActivity(), RongYiPiaoFragment.class.getName(), null), "").commit();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change starts a new transaction because a committed one cannot be reused;
				// an unknown id commits an empty transaction.
				fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
				switch (checkedId) {
					case R.id.button_yinpiao:
						fragmentTransaction.replace(R.id.content_main, RongYiPiaoFragment.instantiate(RongFragment.this.getActivity(), RongYiPiaoFragment.class.getName(), null), "");
						break;
					case R.id.button_shangpiao:
						fragmentTransaction.replace(R.id.content_main, RongShangFragment.instantiate(RongFragment.this.getActivity(), RongShangFragment.class.getName(), null), "");
						break;
					default:
						break;
				}
				fragmentTransaction.commit();
			}
		});


		
		
	}
	
	/**
	 * Returns null until onCreateView has run initViews.
	 */
	public RadioGroup getGroup() {
		return group;
	}

	public void setSelectPicture(SelectPicture selectPicture) {
		this.selectPicture = selectPicture;
	}

	public interface SelectPicture{
		public void onSelected();
}
}
