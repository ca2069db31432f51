/*
 * Spinner adapter that adds equal padding on all four sides of both the closed view and each
 * drop-down row. It reuses the views from SpinnerFamilyAdapter and reads display density through
 * the fragment's resources.
 */
package app.elrivio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.SpinnerFamilyAdapter;

import java.util.List;

class PaddedArrayAdapter extends SpinnerFamilyAdapter {
    final SubmitElrivioFragment fragment;

    PaddedArrayAdapter(SubmitElrivioFragment submitFragment, Context context, int resource, List items) {
        super(context, resource, items);
        fragment = submitFragment;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        // Converts 8dp to pixels, adding 0.5 so the cast rounds to nearest: density 2.0 gives
        // 16.5, cut to 16 px; density 1.5 gives 12.5, cut to 12 px.
        int padding = (int) (0.5F + 8.0F * fragment.getResources().getDisplayMetrics().density);

        view.setPadding(padding, padding, padding, padding);
        return view;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Same conversion as the drop-down rows, so the closed spinner and its list rows match.
        int padding = (int) (0.5F + 8.0F * fragment.getResources().getDisplayMetrics().density);

        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
