/*
 * Adapter for a list of strings that ticks the row equal to the current selection, ignoring case.
 * Rows are inflated from the given layout, whose text1 view must be a CheckedTextView, and are
 * cached in a tag holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zalratra.imedicare.R;

import java.util.List;

public class StringChoiceAdapter extends ArrayAdapter<String> {
    private int layoutRes;
    private List<String> items;
    private String selected;
    private Context context;

    public StringChoiceAdapter(Context context, int resource, List<String> objects, String selection) {
        super(context, resource, objects);
        this.items = objects;
        this.context = context;
        this.layoutRes = resource;
        this.selected = selection;
    }

    private static class StringRowHolder {
        CheckedTextView text;
    }

    /**
     * Only stores the value; visible rows change after the caller runs notifyDataSetChanged.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {

        StringRowHolder holder;
        if (convertView == null) {
            holder = new StringRowHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(layoutRes, null);
            holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (StringRowHolder) convertView.getTag();
        }

        String value = items.get(position);
        holder.text.setText(value);
        // With a null selection, equalsIgnoreCase returns false, so no row is ticked. For example,
        // a selection of "yes" ticks a "Yes" row.
        if (value.equalsIgnoreCase(this.selected)) {
            holder.text.setCheckMarkDrawable(R.drawable.icon_tick);
        } else {
            // Cleared explicitly, since a recycled row may still carry the tick.
            holder.text.setCheckMarkDrawable(null);
        }

        return convertView;
    }
}
