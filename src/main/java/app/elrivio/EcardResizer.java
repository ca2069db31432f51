/*
 * A Runnable that resizes ECardFragment's web view and reads the orientation from the application
 * context. getWidth and getHeight are read when it runs, so it must run after layout. Before
 * layout both sizes are 0 and the box collapses to nothing.
 */
package app.elrivio;

import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.zalratra.imedicare.application.IncomeCL3Application;

/**
 * Sizes the web view to a centred 8:5 box. In portrait, width 800 gives height 500. In landscape,
 * height 500 gives width 800. Integer division truncates.
 */
class EcardResizer implements Runnable {

    final ECardFragment owner;

    EcardResizer(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params;

        if (IncomeCL3Application.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Width is kept and height is derived: a width of 1080 gives 1080 * 5 / 8 = 675.
            params = new RelativeLayout.LayoutParams(owner.webView.getWidth(), owner.webView.getWidth() * 5 / 8);
        } else {
            // Height is kept and width is derived: a height of 1001 gives 8008 / 5 = 1601,
            // truncated.
            params = new RelativeLayout.LayoutParams(owner.webView.getHeight() * 8 / 5, owner.webView.getHeight());
        }

        // Both rules centre the box in its parent, which must be a RelativeLayout for these params
        // to apply.
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // A fully transparent background lets the area around the box show through.
        owner.webView.setBackgroundColor(Color.TRANSPARENT);
        owner.webView.setLayoutParams(params);
    }
}
