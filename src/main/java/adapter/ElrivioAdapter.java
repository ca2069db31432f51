/*
 * Binds ClaimRecord items to list rows showing the transaction number, name, status, provider name
 * and visit date. Rows are inflated from the layout given to the constructor, and their five text
 * views are kept in a tag holder. A recycled row therefore skips the findViewById lookups and only
 * has its text reset.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.utility.DateUtils;

import java.util.List;

public class ElrivioAdapter extends ArrayAdapter<ClaimRecord> {

	private int layoutRes;
	private List<ClaimRecord> items;

	private Context context;

	public ElrivioAdapter(Context context, int resource, List<ClaimRecord> objects) {
		super(context, resource, objects);
		// This is the same list reference handed to ArrayAdapter, and getView indexes into it
		// directly.
		this.items = objects;
		this.context = context;
		this.layoutRes = resource;
	}

	private static class ElrivioRowHolder {
		TextView transactionNo;
		TextView name;
		TextView status;
		TextView clinic;
		TextView date;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		ElrivioRowHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ElrivioRowHolder();
			// Inflated without a parent, so layout params set on the layout's root are not
			// applied.
			convertView = inflater.inflate(layoutRes, null);

			holder.transactionNo = (TextView)convertView.findViewById(R.id.textView_elrivio_transactionNo);
			holder.name = (TextView)convertView.findViewById(R.id.textView_elrivio_name);
			holder.status = (TextView)convertView.findViewById(R.id.textView_elrivio_status);
			holder.clinic = (TextView)convertView.findViewById(R.id.textView_elrivio_clinic);
			holder.date = (TextView)convertView.findViewById(R.id.textView_elrivio_date);

			convertView.setTag(holder);
		}else{
			holder = (ElrivioRowHolder) convertView.getTag();
		}
		
		ClaimRecord item = this.items.get(position);
		
		holder.transactionNo.setText(item.getTransactionNo());
		holder.name.setText(item.getName());
		holder.status.setText(item.getStatus());
		holder.clinic.setText(item.getProviderName());
		// Only the visit date is converted, using a day/month/four-digit-year pattern.
		holder.date.setText(DateUtils.format(item.getVisitDate(), "dd/MM/yyyy"));
		
		return convertView;
	}
}
