/*
 * Fills a list of family members with one name per row, inflating the constructor's layout only
 * when no recycled row is given and otherwise reusing the holder stored in that row's tag. The
 * list it reads is the same one handed to ArrayAdapter, so positions always match its count.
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

public class FamilyAdapter extends ArrayAdapter<FamilyMember> {

	private List<FamilyMember> items;
	private Context context;
	private int layoutResId;
	
	/**
	 * Caches the name TextView, looked up once per inflated row.
	 */
	private static class FamilyViewHolder {
		
		TextView name;
	}
	
	public FamilyAdapter(Context context, int resource,
			List<FamilyMember> objects) {
		super(context, resource, objects);
		
		items = objects;
		this.context = context;
		layoutResId = resource;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        FamilyViewHolder holder;
        View view;
        
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new FamilyViewHolder();
            
            
            view = inflater.inflate(layoutResId, null);
            holder.name = (TextView) view.findViewById(R.id.textView_family_list_name);
            
            view.setTag(holder);
        }
        else{
            holder = (FamilyViewHolder) convertView.getTag();
            view = convertView;
        }
        
        // The position stays within getCount, which ArrayAdapter takes from this same list.
        FamilyMember item = items.get(position);
        
        holder.name.setText(item.getName());
        
        return view;
    }
}
