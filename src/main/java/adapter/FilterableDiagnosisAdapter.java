/*
 * Lists diagnoses as checked text rows and narrows them by a search on the name. The constructor
 * keeps the given list as the shown list and a copy as the full set. filter() rebuilds the shown
 * list from that copy and calls notifyDataSetChanged, and getCount, getItem and getView read the
 * shown list. The tick comes from comparing each row's code with the one passed in as chosen,
 * which no method here changes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.SerializableCodeName;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searchable single-choice diagnosis list. The diagnosis whose code equals the chosen one's code
 * is ticked.
 */
public class FilterableDiagnosisAdapter extends BaseAdapter {

    private int layoutRes;
    private Context context;
    private SerializableCodeName selected;
    private ArrayList<SerializableCodeName> all;
    /**
     * Rows now shown; this is the same list object the caller passed in.
     */
    private ArrayList<SerializableCodeName> filtered = null;

    public FilterableDiagnosisAdapter(Context context, SerializableCodeName chosen, ArrayList<SerializableCodeName> diagnoses) {
        this.context = context;
        this.layoutRes = android.R.layout.simple_list_item_checked;
        this.selected = chosen;
        // filtered is the caller's own list, which filter() clears and refills. all is a separate
        // copy that keeps the full set.
        this.filtered = diagnoses;
        this.all = new ArrayList<SerializableCodeName>();
        this.all.addAll(diagnoses);
    }

    /**
     * Case-insensitive substring match on name. An empty key restores the full list. searchKey
     * must not be null.
     */
    public void filter(String searchKey) {

        // The key and each name are lower-cased with the default locale before contains, so a key
        // of "Flu" matches "influenza".
        searchKey = searchKey.toLowerCase(Locale.getDefault());
        filtered.clear();

        // An empty key copies the whole set back, so a cleared search shows every diagnosis again.
        if (searchKey.length() == 0) {
            filtered.addAll(all);
        } else {
            for (SerializableCodeName item : all) {
                if (item.name.toLowerCase(Locale.getDefault()).contains(searchKey)) {
                    filtered.add(item);
                }
            }
        }
        // Notifying after the rebuild makes the list view read getCount and the rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SerializableCodeName codeName = (SerializableCodeName) this.getItem(position);
        // A new row is inflated on every call, and convertView is never reused.
        convertView = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        CheckedTextView checkedText = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        checkedText.setText(codeName.name);
        // A null selected means no row is ticked. Otherwise the codes are compared with equals, so
        // each row's code must be non-null.
        if (this.selected !=null && codeName.code.equals(this.selected.code)) {
            checkedText.setCheckMarkDrawable(R.drawable.icon_tick);
        } else {
            checkedText.setCheckMarkDrawable(null);
        }
        return convertView;
    }
}
