/*
 * Builds the home grid menu: each cell takes its label from the string array and its icon from the
 * TypedArray at the same index, and the label count sets the number of cells. Each cell's height
 * is the grid's current height divided by the label count. One BadgeView showing badgeCount is
 * attached to the container of the cell at position 8, shown while the count is non-zero and
 * hidden when it is zero.
 */
package adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import app.widget.badge.BadgeView;

public class GridMenuAdapter extends BaseAdapter {
	
	private final Context context;
	private final String[] labels;
	private final TypedArray icons;
	/**
	 * Number shown on the badge; zero means no badge is displayed.
	 */
	private int badgeCount;
	
	/**
	 * Created lazily on the first bind of position 8 with a non-zero count and reused afterward.
	 */
	private BadgeView badge;
	
	/**
	 * Kept only to read its height when sizing each cell.
	 */
	private GridView gridView;
	
	private static class GridViewHolder {
		ImageView icon;
		TextView label;
		LinearLayout container;
	}

    public GridMenuAdapter(Context context, String[] labels, TypedArray icons, int badgeCount, GridView gridView) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.badgeCount = badgeCount;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	        
        GridViewHolder holder;
        View grid;
        
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new GridViewHolder();
            
            grid = inflater.inflate(R.layout.layout_home_grid_item, null);
            
            holder.icon = (ImageView) grid.findViewById(R.id.imageView_grid_item);
            holder.label = (TextView) grid.findViewById(R.id.textView_grid_item);
            holder.container = (LinearLayout) grid.findViewById(R.id.linearLayout1);
         
            grid.setTag(holder);
        }
        else{
        	holder = (GridViewHolder) convertView.getTag();
        	grid = convertView;
        }
        
        // getDrawable indexes the TypedArray by position, so the icon array must have at least as
        // many entries as labels.
        holder.icon.setImageDrawable(icons.getDrawable(position));
        holder.label.setText(labels[position]);
        
        // the badge belongs to the ninth grid item
        if(badgeCount != 0 && position == 8){
        	// The badge is built once and attached to the container of the cell being bound at
        	// that moment.
        	if(badge == null){
        		badge = new BadgeView(context, holder.container); 
        		badge.setBadgeBackgroundColor(Color.parseColor("red"));
        	}
        	      	
        	badge.setText(String.valueOf(badgeCount));
        	badge.show();
        }
        
        // When the count is zero, an existing visible badge is hidden; a badge never created stays
        // null and nothing happens.
        if(badgeCount == 0 && position == 8 && badge != null && badge.isShown()){
        	badge.hide();
        }
        
		// Example: a grid 900 pixels high with 9 labels gives each cell a height of 900 / 9 = 100
		// pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			    android.view.ViewGroup.LayoutParams.FILL_PARENT,
			    gridView.getHeight()/labels.length
			);
        grid.setLayoutParams(new GridView.LayoutParams(params));

        return grid;
    }
}
