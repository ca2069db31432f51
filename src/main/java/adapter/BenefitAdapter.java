/*
 * Binds a list of BenefitBalance items into list rows, inflating the given layout only when no
 * recycled row is supplied and caching its three TextViews in a holder stored as the view tag.
 * Each getView call reads the item at the position from the same list passed to the superclass, so
 * items added or removed through ArrayAdapter's methods show up here too.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.BenefitBalance;
import com.zalratra.imedicare.utility.DateUtils;

import java.util.List;

public class BenefitAdapter extends ArrayAdapter<BenefitBalance> {

	/**
	 * The same list instance the superclass holds, so getView and ArrayAdapter's count always
	 * agree.
	 */
	private List<BenefitBalance> benefits;
	private Context context;
	private int layoutResId;

	public BenefitAdapter(Context context, int layoutResId,
			List<BenefitBalance> objects) {
		super(context, layoutResId, objects);

		benefits = objects;
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BenefitViewHolder holder;
        View view;
        
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new BenefitViewHolder();
            
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            view = inflater.inflate(layoutResId, null);
            
            holder.nameText = (TextView) view.findViewById(R.id.textView_benefit_name);
            holder.coverageText = (TextView) view.findViewById(R.id.textView_benefit_coverage);
            holder.dateText = (TextView) view.findViewById(R.id.textView_benefit_date);
            
            view.setTag(holder);
        }
        else{
            holder = (BenefitViewHolder) convertView.getTag();
            view = convertView;
        }
        
        // get the current benefit balance item
        BenefitBalance benefit = benefits.get(position);
        
        // populate TextViews
        holder.nameText.setText(benefit.getName());
        // Whatever getCode returns is shown after the fixed label.
        holder.coverageText.setText("Coverage: " + benefit.getCode());
        // Both dates are formatted as dd/MM/yyyy and joined with " - ", giving a start - end
        // range.
        holder.dateText.setText(DateUtils.format(benefit.getStartDate(), "dd/MM/yyyy") + 
        		" - " + DateUtils.format(benefit.getEndDate(), "dd/MM/yyyy"));
        
		return view;
	}
	
	private static class BenefitViewHolder {
		
		TextView nameText;
		TextView coverageText;
		TextView dateText;
	}
}
