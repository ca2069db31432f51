/*
 * Item-click handler for HomeFragment's menu list that uses only the tapped position and ignores
 * the view and id.
 */
package app.elrivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.WebViewActivity;

/**
 * Rows 0–2 switch the main pager to pages 1–3, and any later row opens the terms page. owner.getActivity()
 * must be a MainActivity, or the cast throws.
 */
class MenuItemClickListener
    implements AdapterView.OnItemClickListener {
  final HomeFragment owner;

  MenuItemClickListener(HomeFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position,
      long id) {
    // Each of these rows maps to the pager page one past its position, for example row 1 shows
    // page 2.
    if (position == 0) {
      ((MainActivity) owner.getActivity()).getViewPager().setCurrentItem(1);
    } else if (position == 1) {
      ((MainActivity) owner.getActivity()).getViewPager().setCurrentItem(2);
    } else if (position == 2) {
      ((MainActivity) owner.getActivity()).getViewPager().setCurrentItem(3);
    } else {
      // The extras are keyed title, url and allowRefresh, so WebViewActivity must read those same
      // keys.
      Intent intent = new Intent(owner.getActivity(), WebViewActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("title", "Terms & Conditions");
      bundle.putString("url", "https://app.clinicnet.example/v2/app/info/TOU_pdf.html");
      bundle.putBoolean("allowRefresh", true);
      intent.putExtras(bundle);
      owner.startActivity(intent);
    }
  }
}
