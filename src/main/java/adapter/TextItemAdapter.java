/*
 * Shows each Country in a list or spinner as its calling codes, using the given layout's text1
 * view cached in a tag holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.model.Country;

import java.util.List;

public class TextItemAdapter extends ArrayAdapter<Country> {
    private int layoutRes;
    private List<Country> items;
    private Context context;

    public TextItemAdapter(Context context, int resource, List<Country> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.items = objects;
    }

    private static class TextRowHolder {
        TextView text;
    }

    /**
     * Only getView is overridden, so ArrayAdapter's own drop-down rows show each Country's
     * toString rather than its calling codes.
     */
    public View getView(int position, View convertView, final ViewGroup parent) {

        TextRowHolder holder;
        if (convertView == null) {
            holder = new TextRowHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflated against the parent without attaching, so the layout root's layout params
            // are applied and the list adds the view itself.
            convertView = inflater.inflate(layoutRes, parent, false);
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (TextRowHolder) convertView.getTag();
        }

        Country country = items.get(position);
        holder.text.setText(country.getCallingCodes());

        return convertView;
    }
}
