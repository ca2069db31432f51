/*
 * Spinner listener for BenefitBalanceFragment that skips one selection after the view is created
 * and reloads benefits on each later selection.
 */
package app.elrivio;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final BenefitBalanceFragment fragment;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A Spinner reports its initial selection once its adapter is set; the viewCreated flag
		// absorbs that call and is then cleared.
		if (this.fragment.viewCreated) {
			this.fragment.viewCreated = false;
		} else {
			this.fragment.loadBenefits();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	SpinnerSelectionListener(BenefitBalanceFragment fragment) {
		this.fragment = fragment;
	}
}
