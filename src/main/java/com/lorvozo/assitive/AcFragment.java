/*
 * Fragment that shows two account rows and opens either the password-change screen or the
 * phone-binding screen when one is tapped. Layout and view ids are looked up by name at runtime
 * through getIdentifier, and onClick repeats the same lookups to tell which row was tapped.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AcFragment extends baseFragment implements View.OnClickListener {
	private RelativeLayout one, two;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the layout's root element gets no layout params from
		// the container.
		View v = inflater.inflate(getResources().getIdentifier("icon_ac",
				"layout", getActivity().getPackageName()), null);
		Init(v);
		return v;
	}

	/**
	 * Both rows must exist in the inflated layout, since their click listeners are set with no
	 * null check.
	 */
	private void Init(View v) {
		one = (RelativeLayout) v.findViewById(getResources().getIdentifier(
				"icon_ac_change", "id", getActivity().getPackageName()));
		two = (RelativeLayout) v.findViewById(getResources().getIdentifier(
				"icon_ac_bang", "id", getActivity().getPackageName()));
		one.setOnClickListener(this);
		two.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == getResources().getIdentifier("icon_ac_change", "id",
				getActivity().getPackageName())) {
			intent.setClass(getActivity(), ChangPWActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == getResources().getIdentifier("icon_ac_bang",
				"id", getActivity().getPackageName())) {
			intent.setClass(getActivity(), BandingActivity.class);
			getActivity().startActivity(intent);
		}
	}
}
