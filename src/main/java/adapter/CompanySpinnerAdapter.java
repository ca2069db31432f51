/*
 * Supplies spinner rows for a list of company maps, showing the value under the "companyName" key.
 * The closed spinner and its drop-down both go through one builder, so they share the
 * constructor's layout and the same holder-in-tag recycling.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;

import java.util.List;
import java.util.Map;

public class CompanySpinnerAdapter extends ArrayAdapter<Map<String,String>> {

	private Context context;
	private int layoutResId;
	private List<Map<String,String>> companies;
	
	public CompanySpinnerAdapter(Context context, int resource,
			List<Map<String, String>> objects) {
		super(context, resource, objects);
		
		this.context = context;
		layoutResId = resource;
		companies = objects;
	}
	
	/**
	 * Holds the single TextView so recycled rows skip findViewById.
	 */
	private static class CompanyViewHolder {
		TextView nameText;
	}

	private View buildView(int position, View convertView, ViewGroup parent){

		View view;
        CompanyViewHolder holder;
        
        // A row is inflated only when none is recycled; otherwise the holder kept in its tag is
        // reused.
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new CompanyViewHolder();
            
            view = inflater.inflate(layoutResId, null);
            
            holder.nameText = (TextView) view.findViewById(
            		R.id.spinner_multiple_records_textView);
            
            view.setTag(holder);
        }
        else{
            holder = (CompanyViewHolder) convertView.getTag();
            view = convertView;
        }
        
        Map<String,String> company = companies.get(position);
        // A map without the companyName key yields null, which TextView shows as empty text.
        holder.nameText.setText(company.get("companyName"));
        
        return view;
	}
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout as the selected view, not a separate drop-down
        // resource.
        return buildView(position, convertView, parent);
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
