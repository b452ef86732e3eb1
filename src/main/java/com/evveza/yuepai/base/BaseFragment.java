package com.evveza.yuepai.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evveza.yuepai.util.TagLogger;

import org.xutils.x;

/* Note about the lifecycle
 * Fragment (Activity has similar call back flow)
 *  
		Called once the fragment is associated with its activity.
        onAttach(Activity)
        
        Called to do initial creation of the fragment.
        onCreate(Bundle)
            
        Creates and returns the view hierarchy associated with the fragment.
        onCreateView(LayoutInflater, ViewGroup, Bundle)
              
        Tells the fragment that its activity has completed its own Activity.onCreate().
        onActivityCreated(Bundle)
                 
        Called once the fragment is no longer in use.
        onDetach()

   Liftcale from onCreate to onCreateView are called every time when the fragment create completet.
   onCreateView is called every time when add the fragment to layout
   
 */

public abstract class BaseFragment extends Fragment {
	public BaseActivity activity;
	private boolean viewCreated = false;

	protected Tracker tracker = BaseApp.getTracker();
	protected boolean trackOnResume = true;
	protected String screenName = getClass().getName();

	public TagLogger log = new TagLogger(this, true);

	public BaseFragment() {
		super();
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		log.i("onAttach...");
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i("onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		log.i("onCreateView...");

		viewCreated = true;

		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Inject here only when onCreateView did not
		if (!viewCreated)
			x.view().inject(this, this.getView());

		log.i("onViewCreated...");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.i("onActivityCreated...");
	}

	@Override
	public void onStart() {
		super.onStart();
		log.i("onStart...");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (trackOnResume) {
			this.trackCurrentScreen();
		}
		log.i("onResume...");
	}

	@Override
	public void onPause() {
		super.onPause();
		log.i("onPause...");
	}

	@Override
	public void onStop() {
		super.onStop();
		log.i("onStop...");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		log.i("onDestroyView...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log.i("onDestroy...");
	}

	protected void trackCurrentScreen() {
		this.trackScreen(screenName);
	}

	protected void trackScreen(String screenName) {
		tracker.setScreenName(screenName);

		// Attach the app store channel as a custom dimension
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, BaseApp.channel).build());
	}

}
