/*
 * Provides spinner rows for family members, showing each name in the spinner_textView_name
 * TextView of the constructor's layout. getView and getDropDownView both delegate to one builder,
 * so the selected item and the drop-down entries look the same and share holder-in-tag recycling.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.FamilyMember;

import java.util.List;

public class SpinnerFamilyAdapter extends ArrayAdapter<FamilyMember> {

	private List<FamilyMember> items;
	private Context context;
	private int layoutResId;
	
	private static class SpinnerViewHolder {
		TextView nameText;
	}
	
	public SpinnerFamilyAdapter(Context context, int resource,
			List<FamilyMember> objects) {
		super(context, resource, objects);
		
		items = objects;
		this.context = context;
		layoutResId = resource;
	}

	/**
	 * Inflates only when no recycled view is passed; otherwise the holder in the tag avoids repeat
	 * lookups, and the name is rebound for the position every time.
	 */
	private View buildView(int position, View convertView, ViewGroup parent){

		View view;
        SpinnerViewHolder holder;
        
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new SpinnerViewHolder();
            
            view = inflater.inflate(layoutResId, null);
            
            holder.nameText = (TextView) view.findViewById(R.id.spinner_textView_name);
            
            view.setTag(holder);
        }
        else{
            holder = (SpinnerViewHolder) convertView.getTag();
            view = convertView;
        }
        
        FamilyMember item = items.get(position);
        holder.nameText.setText(item.getName());
        
        return view;
	}
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse the same layout rather than one set through
        // setDropDownViewResource.
        return buildView(position, convertView, parent);
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
