package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.BenefitCategory;
import com.zalratra.imedicare.model.BenefitOption;

import java.util.ArrayList;

/**
 * Flat list of BenefitCategory headers and BenefitOption rows in the order added. Any item that isn't
 * a BenefitCategory is cast to BenefitOption.
 */
public class MixedListAdapter extends BaseAdapter {

	// Holds both section headers and benefit options
	private ArrayList<Object> items = new ArrayList<Object>();
	private int textLayout;
	private int checkedLayout;
	private BenefitOption selected;
	private Context context;

	public MixedListAdapter(Context context, BenefitOption selected) {
		this.context = context;
		this.textLayout = android.R.layout.simple_list_item_1;
		this.checkedLayout = android.R.layout.simple_list_item_checked;
		this.selected = selected;
	}

	/**
	 * Headers and options share one list, so the order of addSection and addItems calls sets where
	 * each header appears.
	 */
	public void addSection(BenefitCategory item) {
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = this.getItem(position);

		// Each call inflates a fresh row, so a recycled header is never reused as an option row, or
		// the reverse.
		if (item instanceof BenefitCategory) {
			// It is a section header
			BenefitCategory group = (BenefitCategory)item;
			convertView = LayoutInflater.from(this.context).inflate(this.textLayout, null);
			TextView heading = (TextView)convertView.findViewById(android.R.id.text1);
			heading.setText(group.groupName.toUpperCase());
			heading.setBackgroundColor(context.getResources().getColor(R.color.lightGrey));
			heading.setTextAppearance(this.context, android.R.style.TextAppearance_Small);
			heading.setGravity(Gravity.BOTTOM);
			
			final float scale = this.context.getResources().getDisplayMetrics().density;
			// At density 3.0 this is 8*3+0.5 = 24.5, which becomes 24 px. Only the bottom padding
			// changes.
			int padding = (int) (8 * scale + 0.5f);  // 8dp
			heading.setPadding(heading.getPaddingLeft(), heading.getPaddingTop(), heading.getPaddingRight(), padding);


		} else {
			BenefitOption option = (BenefitOption)item;
			convertView = LayoutInflater.from(this.context).inflate(this.checkedLayout, null);
			CheckedTextView checkedText = (CheckedTextView)convertView.findViewById(android.R.id.text1);
			checkedText.setText(option.name);
			checkedText.setBackgroundResource(R.drawable.listview_cell_state);
			// Options match on benefitId. With no selection, no row is ticked.
			if (this.selected !=null && option.benefitId.equals(this.selected.benefitId)) {
				checkedText.setCheckMarkDrawable(R.drawable.icon_tick);
			} else {
				checkedText.setCheckMarkDrawable(null);
			}
		}
		return convertView;
	}

	public void addItems(ArrayList<BenefitOption> options) {
		this.items.addAll(options);
		this.notifyDataSetChanged();
	}
}
