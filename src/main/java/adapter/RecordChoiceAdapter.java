/*
 * Lists member records as a name with a checkbox and marks the record whose id was chosen. getView
 * reuses rows through a holder kept as the view tag. It writes the company name from the row's map
 * and sets the box from a new comparison on every call, so the check state always follows
 * selectedId, which only the constructor sets.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalratra.imedicare.R;

import java.util.List;
import java.util.Map;

/**
 * Each row is a map read for "companyName" and "memberRecordId". The box is checked where the
 * record id equals selectedId, ignoring case.
 */
public class RecordChoiceAdapter extends ArrayAdapter<Map<String,String>> {

	private int layoutRes;
	private String selectedId;
	private List<Map<String,String>> items;
	private Context context;


	public RecordChoiceAdapter(Context context, int resource, List<Map<String, String>> objects, String selectedId) {
		super(context, resource, objects);
		// The list is held directly, so changes the caller makes show up in rows drawn after them.
		this.items = objects;
		this.selectedId = selectedId;
		this.context = context;
		this.layoutRes = resource;
	}
	
	private static class RecordRowHolder {
		TextView text;
		CheckBox checkBox;
	}
	
	public View getView(int position, View convertView, final ViewGroup parent) {

		RecordRowHolder holder;
		if (convertView == null) {

			// The inflater comes from the stored context. With a null parent, the row root gets no
			// layout params from its XML attributes.
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new RecordRowHolder();
			convertView = inflater.inflate(layoutRes, null);

			// The row layout must contain both ids. Otherwise findViewById returns null and the
			// setText or setChecked calls below throw.
			holder.text = (TextView) convertView.findViewById(R.id.textView_clinic_type_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_clinic_type);

			convertView.setTag(holder);
		} else {
			holder = (RecordRowHolder) convertView.getTag();
		}

		Map<String, String> record = this.items.get(position);

		holder.text.setText(record.get("companyName"));
		// Cleared first so a recycled row doesn't keep an earlier check.
		holder.checkBox.setChecked(false);

		// A map without "memberRecordId" throws NullPointerException here. A null selectedId
		// leaves every box unchecked.
		if (record.get("memberRecordId").equalsIgnoreCase(this.selectedId)) {
			holder.checkBox.setChecked(true);  
		}
		return convertView;
	}
}
