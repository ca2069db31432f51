/*
 * Runnable that resizes EcardDependantFragment's web view to a centred card with a transparent
 * background, computed from the view's current size.
 */
package app.elrivio;

import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.zalratra.imedicare.application.IncomeCL3Application;

class LayoutSizer
    implements Runnable {
  final EcardDependantFragment fragment;

  LayoutSizer(EcardDependantFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    RelativeLayout.LayoutParams vl;

    // Keep the card at an 8:5 aspect ratio, fitted to the shorter side
    if (IncomeCL3Application.context.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT) {
      // Integer division: a 1080-pixel-wide view gives a height of 1080*5/8 = 675.
      vl = new RelativeLayout.LayoutParams(fragment.webView.getWidth(),
          fragment.webView.getWidth() * 5 / 8);
    } else {
      // A 600-pixel height gives a width of 600*8/5 = 960. Before the view is laid out, both sizes
      // read 0 and the card collapses to 0 by 0.
      vl = new RelativeLayout.LayoutParams(fragment.webView.getHeight() * 8 / 5,
          fragment.webView.getHeight());
    }

    // The card is centred both ways in its parent.
    vl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    vl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    fragment.webView.setBackgroundColor(Color.TRANSPARENT);
    fragment.webView.setLayoutParams(vl);
  }
}
