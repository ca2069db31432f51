/*
 * Lists claim records as visit rows with visit number, provider, status, date and, for approved
 * claims, the payable amount. Rows are recycled through a holder in the view tag, so every bind
 * resets the payable row to hidden before deciding whether to show it again. Status and amount
 * appear only once the record has a transaction number.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.utility.DateUtils;

import java.util.List;

public class VisitAdapter extends ArrayAdapter<ClaimRecord> {

	private List<ClaimRecord> visits;
	private Context context;
	private int layoutResId;
	
	public VisitAdapter(Context context, int textViewResourceId,
			List<ClaimRecord> objects) {
		super(context, textViewResourceId, objects);
		
		visits = objects;
		this.context = context;
		layoutResId = textViewResourceId;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view;
        VisitViewHolder holder;
        
        // A new row is inflated only without a recycled one; otherwise the holder in its tag is
        // reused.
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new VisitViewHolder();
            
            view = inflater.inflate(layoutResId, null);
            
            holder.visitNo = (TextView) view.findViewById(R.id.textView_visit_visitNo);
            holder.clinic = (TextView) view.findViewById(R.id.textView_visit_clinic);
            holder.status = (TextView) view.findViewById(R.id.textView_visit_status);
            holder.date = (TextView) view.findViewById(R.id.textView_visit_date);
            holder.payableAmount = (TextView) view.findViewById(R.id.textView_payable_amount);
            holder.payableLayout = (LinearLayout) view.findViewById(R.id.payable_amount_linear_layout);
            
            view.setTag(holder);
        }
        else{
            holder = (VisitViewHolder) convertView.getTag();
            view = convertView;
        }
        
        ClaimRecord visit = visits.get(position);
        
        holder.visitNo.setText(visit.getVisitNumber());
        holder.clinic.setText(visit.getProviderName());
        
        // by default hide the payable amount row
        holder.payableLayout.setVisibility(View.GONE);
    	
    	// A transaction number that is null, empty or the literal text "null" counts as no
    	// transaction, so the status stays blank; the string check covers values that arrived as
    	// the word null.
    	if(visit.getTransactionNo() == null || visit.getTransactionNo().equals("") ||
    			visit.getTransactionNo().equals("null")){
    		holder.status.setText("");
    	}
    	else{
    		holder.status.setText(visit.getStatus());
            holder.status.setTextColor(visit.getStatusColor());
            
            // The match ignores case, so "APPROVED" and "approved" both show the amount.
            if(visit.getStatus().equalsIgnoreCase("Approved")){
            	holder.payableLayout.setVisibility(View.VISIBLE);
            	// The currency and the amount are joined by one space, e.g. USD and 12.50 give
            	// "USD 12.50".
            	holder.payableAmount.setText(visit.getCurrency() + " " + visit.getPayableAmount());
            }
    	}
        
        // Formatted as dd/MM/yyyy, the same pattern BenefitAdapter uses.
        holder.date.setText(DateUtils.format(visit.getVisitDate(), "dd/MM/yyyy"));

        return view;
    }
	
	/**
	 * Caches the row's six child views, including the layout wrapping the payable amount so that
	 * whole line can be hidden.
	 */
	private static class VisitViewHolder {
		
		TextView visitNo;
		TextView clinic;
		TextView status;
		TextView date;
		TextView payableAmount;
		LinearLayout payableLayout;
    }
}
