/*
 * Shows one clinic as a fixed six-row detail list: rows 0 to 4 present the clinic's name, doctor,
 * type, address and operating hours, and row 5 is a static instructions layout. Each call inflates
 * a fresh row and ignores convertView; the adapter does not override getViewTypeCount, so a
 * recycled row could hold any of the three layouts.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Clinic;

public class ClinicDetailAdapter extends BaseAdapter{

	private Context context;
	private Clinic clinic;
	
	public ClinicDetailAdapter(Context context, Clinic clinic) {
		super();
		this.context = context;
		this.clinic = clinic;
	}

	@Override
	public int getCount() {
		// Five clinic fields plus the instructions row at position 5.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built directly from the clinic field, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view =  null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		// row 0 is the clinic name, row 1 is the clinic doctor,
		// row 3 is address, row 4 is operating hours
		if(position == 0 || position == 1 || position == 3 || position == 4){
			view = inflater.inflate(R.layout.layout_clinic_detail_name, null);
			
			TextView textView = 
					(TextView) view.findViewById(R.id.textView_clinic_detail_name);
			
			if(position == 0){
				textView.setText(clinic.getName());
				// Only the name row gets the incomeOrange colour resource.
				textView.setTextColor(
						context.getResources().getColor(R.color.incomeOrange));
			}
			else if(position == 1){
				textView.setText(clinic.getDoctor());
			}
			else if(position == 3){
				textView.setText(clinic.getAddress());
			}
			else{
				textView.setText(clinic.getOperatingHours());
			}
		}
		// row 2 is the clinic type
		else if(position == 2){
			view = inflater.inflate(R.layout.layout_clinic_detail_type, null);
			
			ImageView iconImage = 
					(ImageView) view.findViewById(R.id.imageView_clinic_detail_type);
			
			TextView textView = 
					(TextView) view.findViewById(R.id.textView_clinic_detail_type);
			
			// A zero or negative icon value leaves the layout's own image in place.
			if(clinic.getTypeIcon() > 0){
				iconImage.setImageResource(clinic.getTypeIcon());
			}
			
			textView.setText(clinic.getTypeName());
		}
		// any other row shows the instructions layout
		else{
			// Only position 5 reaches this branch, given the fixed count of six.
			view = inflater.inflate(R.layout.layout_clinic_detail_instructions, null);
		}
		
		return view;
	}
}
