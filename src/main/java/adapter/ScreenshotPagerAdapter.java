/*
 * Pages through three screenshot drawables, creating a plain ImageView for each page on demand and
 * removing it when the pager destroys the page. The view itself serves as the page key, which is
 * why isViewFromObject compares by identity.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratra.imedicare.R;

public class ScreenshotPagerAdapter extends PagerAdapter {

  /**
   * Must not exceed the length of screenshotIds, or instantiateItem would index past the array.
   */
  final int pageCount = 3;
   private int[] screenshotIds = new int[]{
     R.drawable.screenshot_locator,
     R.drawable.screenshot_ecard,
     R.drawable.screenshot_elrivio
    };

	private Context context;
	
   public ScreenshotPagerAdapter(Context context) {
	   this.context = context;
   }
  
   @Override
   public Object instantiateItem(ViewGroup container, int position) {
	   
	   ImageView imageView = new ImageView(context);
	   imageView.setImageResource(screenshotIds[position]);
	   
	   // PagerAdapter requires the page to be added to the container here; the returned view
	   // doubles as its key.
	   container.addView(imageView);
	   return imageView;
   }
  
   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
       container.removeView((ImageView) object);
   }

@Override
public int getCount() {
	return this.pageCount;
}

@Override
public boolean isViewFromObject(View view, Object object) {
	return view == object;
}
  
}
