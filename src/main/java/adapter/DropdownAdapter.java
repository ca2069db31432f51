/*
 * Spinner adapter for CodeName items that restyles each closed-spinner row with white text, 8dp of
 * padding on all sides and a down arrow drawn at the right end.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.CodeName;

import java.util.List;

public class DropdownAdapter extends ArrayAdapter<CodeName> {

    private Context context;

    public DropdownAdapter(Context context, int resource, List<CodeName> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        final float scale = this.context.getResources().getDisplayMetrics().density;
        // Converts 8dp to pixels, rounding to nearest; at density 2.0 this is 8*2+0.5 = 16.5,
        // truncated to 16.
        int padding = (int) (8 * scale + 0.5f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(this.context.getResources().getColor(R.color.white));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.accessory_arrow_down, 0);
        // This gap is 8 raw pixels and is not scaled by density.
        textView.setCompoundDrawablePadding(8);
        return textView;
    }
}
