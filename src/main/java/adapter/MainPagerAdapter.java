/*
 * Supplies the five main tabs to a ViewPager, with titles from a fixed array and each fragment
 * created by position through its newInstance factory. Because getItemPosition always reports
 * POSITION_NONE, a notifyDataSetChanged call makes the pager drop and re-create its pages instead
 * of keeping the existing fragments.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import app.elrivio.ClinicListFragment;
import app.elrivio.ECardHolderFragment;
import app.elrivio.ElrivioHolderFragment;
import app.elrivio.HomeFragment;
import app.elrivio.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the branches in getItem, and the tab count also comes from this array.
     */
    private String[] titles = {"Home   ", "Clinic Locator", "eCard", "eClaims/Visits", "Settings"};

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Position 4 falls to the final branch and yields the settings fragment.
        if(position == 0){
        	return HomeFragment.newInstance();
        }
        else if(position == 1){
            return ClinicListFragment.newInstance();
        }
        else if(position == 2){
            return ECardHolderFragment.newInstance();
        }
        else if(position == 3){
            return ElrivioHolderFragment.newInstance();
        }
        else{
            return SettingsFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
