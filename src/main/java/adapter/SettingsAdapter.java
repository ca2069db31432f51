/*
 * Renders the settings list from row maps whose "type" key selects one of four layouts: H for a
 * section header, V for a name and value cell, D for a disclosure cell, and VD for a value cell
 * with disclosure. Rows are inflated anew on every call, and rows at fixed positions change style
 * according to the login state and program flags held by the MyAccount singleton, so the row order
 * built by the caller has to keep those positions.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String,String>> rows;
	
	int headerLayout;
	int cellLayout;
	int disclosureLayout;
	int valueDisclosureLayout;

	/**
	 * The raw ArrayList goes into the typed field unchecked; each element must be a HashMap of
	 * String to String with a type and a name, plus a value for V and VD rows.
	 */
	public SettingsAdapter(Context context, ArrayList rows) {
		super();
		this.context = context;
		this.rows = rows;
		
		headerLayout = R.layout.fragment_settings_list_cell_header;
		cellLayout = R.layout.fragment_settings_list_cell;
		disclosureLayout = R.layout.fragment_settings_list_cell_disclosure;
		valueDisclosureLayout = R.layout.fragment_settings_list_cell_value_disclosure;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The cast is unchecked; an element that is not a HashMap fails here with
		// ClassCastException.
		HashMap<String,String> row = (HashMap<String, String>) getItem(position);
		// Every row needs a type key; without one, type is null and the equals call below throws
		// NullPointerException.
		String type = row.get("type");
		
		if(type.equals("H")){
			view = LayoutInflater.from(context).inflate(headerLayout, null);
			TextView headerText = 
					(TextView) view.findViewById(R.id.listView_settings_headerText);
			
			headerText.setText(row.get("name"));
			
			// An empty header name shrinks the header to a 20-pixel spacer.
			if(row.get("name").isEmpty()){
				headerText.setHeight(20);
			}
		}
		else if(type.equals("V")){
			view = LayoutInflater.from(context).inflate(cellLayout, null);
			
			TextView cellText = 
					(TextView) view.findViewById(R.id.listView_settings_text);
			TextView valueText = 
					(TextView) view.findViewById(R.id.listView_settings_value);
			
			cellText.setText(row.get("name"));
			valueText.setText(row.get("value"));
		}
		else if(type.equals("D")){
			view = LayoutInflater.from(context).inflate(disclosureLayout, null);
			
			TextView cellText = 
					(TextView) view.findViewById(R.id.listView_settings_text);
			cellText.setText(row.get("name"));
			
			// Only the row whose name matches the settings_setup_asst string is drawn in bold.
			if(row.get("name").equals(
					context.getResources().getString(R.string.settings_setup_asst))){
				cellText.setTypeface(null, Typeface.BOLD);
			}
			
			// While logged out, the disclosure rows at positions 7 and 8 get the lightGrey3 text
			// colour and a white background.
			if(!MyAccount.getInstance().loggedIn &&
					(position == 7 || position == 8)){
				cellText.setTextColor(context.getResources().getColor(R.color.lightGrey3));
				
				RelativeLayout disclosureView = 
						(RelativeLayout) view.findViewById(R.id.listView_settings_disclosure);				
				disclosureView.setBackgroundColor(context.getResources().getColor(R.color.white));				
			}
		}
		// This check stands apart from the chain above, but because type holds one value at most
		// one branch runs.
		if(type.equals("VD")){
			// the restricted row at position 6 takes the plain cell layout, every other the
			// disclosure one
			if((!MyAccount.getInstance().loggedIn && position == 6) ||
					(MyAccount.getInstance().loggedIn && position == 6 &&
							(MyAccount.getInstance().program.androidElrivio != 1 ||
							!MyAccount.getInstance().allowLogin.equals("Y")))){
				view = LayoutInflater.from(context).inflate(cellLayout, null);
			}
			else{
				view = LayoutInflater.from(context).inflate(valueDisclosureLayout, null);
			}
			
			TextView cellText = 
					(TextView) view.findViewById(R.id.listView_settings_text);
			TextView valueText = 
					(TextView) view.findViewById(R.id.listView_settings_value);
			
			cellText.setText(row.get("name"));
			valueText.setText(row.get("value"));
		}
		
		// For a type matching none of the four codes, the passed-in view is returned unchanged,
		// which may be null.
		return view;
	}
}
