/*
 * Home screen built from a grid menu and, in portrait only, a single banner inside a view flipper.
 * The grid gets its labels and values from two resource arrays and sends clicks to
 * MenuItemClickListener, which is given this fragment. setHasOptionsMenu in onCreate adds the main
 * menu, whose settings action moves MainActivity's pager to page 4.
 */
package app.elrivio;

import adapter.GridMenuAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.view.CustomViewFlipper;

public class HomeFragment extends Fragment {

    private GridView gridView;
    private GridMenuAdapter gridAdapter;
    private CustomViewFlipper flipper;
    private boolean bannerEnabled;
    NetworkImageView bannerView;
    int gridColumns;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Clears the flipper and adds one NetworkImageView with banner3 as its default image; when
     * flipper is null, it does nothing.
     */
    private void setupBanner() {

        // Landscape gets no banner. The orientation check in onViewCreated(View, Bundle) already keeps this
        // method from running there.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return;
        }

        if (flipper != null) {
            // Clearing first means repeated calls leave exactly one banner in the flipper.
            flipper.removeAllViews();
            bannerView = new NetworkImageView(getActivity());
            bannerView.setDefaultImageResId(R.drawable.banner3);
            bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            flipper.addView(bannerView);
        }
    }
    public HomeFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The cast throws ClassCastException unless getActivity() returns a MainActivity. The settings
            // action switches that activity's view pager to index 4.
            MainActivity mainActivity = (MainActivity)getActivity();
            mainActivity.getViewPager().setCurrentItem(4);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String[] gridKeys = getResources().getStringArray(R.array.home_keys);
        TypedArray gridValues = getResources().obtainTypedArray(R.array.home_values);
        // The grid is looked up through the activity's view hierarchy, not through the view passed
        // in.
        gridView = (GridView) getActivity().findViewById(R.id.gridView_home);
        // gridColumns and the grid view go to the adapter along with the two arrays.
        gridAdapter = new GridMenuAdapter(getActivity(), gridKeys, gridValues, gridColumns, gridView);
        gridView.setAdapter(gridAdapter);
        // Only portrait sets bannerEnabled and the flipper; in landscape neither is set and no
        // banner is built.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final Handler handler = new Handler();
            bannerEnabled = true;
            flipper = (CustomViewFlipper) view.findViewById(R.id.viewflipper);
            setupBanner();
        }
        gridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
