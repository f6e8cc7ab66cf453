/*
 * Shows a placeholder screen that points the user to the navigation drawer. onCreateView inflates
 * the layout, keeps the loading view and calls refresh. refresh opens the drawer and hides the
 * loading view when the database holds at least one paper, and otherwise leaves the loading view
 * visible. It also makes the image open the drawer on tap, so the host must be a DrawerActivity.
 */
package com.drabeza.zimreader.app.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.zimreader.app.Activities.DrawerActivity;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.R;

public class OpenNavBarFragment extends BaseFragment {

	private boolean live = false;
	private View view;
	private View loadingView;


	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.open_nav_bar_fragment_layout, container, false);

		loadingView = view.findViewById(R.id.loading);

		// refresh reads both view and loadingView, so both must be assigned before this call.
		refresh();

		return view;
	}

	public void refresh() {
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView textview = (TextView) view.findViewById(R.id.text);
		DBHelper db = new DBHelper(getActivity());
		if(db.getPapers().size() > 0){
			((DrawerActivity)getActivity()).openDrawer();
			loadingView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		db.close();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DrawerActivity) getActivity()).openDrawer();
			}
		});
		loadingView = view.findViewById(R.id.loading);
	}

	/**
	 * setLoading and dismissLoading need onCreateView to have run first, since loadingView is null
	 * until then.
	 */
	public void setLoading(){
		loadingView.setVisibility(View.VISIBLE);
	}
	public void dismissLoading(){
		loadingView.setVisibility(View.GONE);
	}


	public static OpenNavBarFragment newInstance(int num){
		OpenNavBarFragment f = new OpenNavBarFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}
}
