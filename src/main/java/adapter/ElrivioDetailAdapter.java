/*
 * Builds a claim detail list from prepared row maps, each with a "type" key that picks the layout:
 * "H" is a section header, "V" a title and value pair, "D" a disclosure row, and "F" a footer
 * holding a three-column photo grid. The footer creates a non-deletable PhotoGridAdapter over the
 * claim's attachments. A tapped attachment is opened through ElrivioDetailItemClickListener, which
 * reads this adapter's context.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElrivioDetailAdapter extends BaseAdapter {
    Context context;
    int rowLayout;
    int headerLayout;
    int footerLayout;
    int disclosureLayout;
    /**
     * Rows are string maps, and each must hold "type", since getView calls equals on it.
     */
    private ArrayList<HashMap<String, String>> data;
    private List<Attachment> attachments;
    private ClaimRecord elrivio;
    private ExpandableHeightGridView gridView;

    public ElrivioDetailAdapter(Context context, ArrayList data, List<Attachment> attachments, ClaimRecord elrivio) {
        this.context = context;
        this.data = data;
        this.attachments = attachments;
        this.elrivio = elrivio;

        this.rowLayout = R.layout.layout_elrivio_detail_row;
        this.headerLayout = R.layout.layout_elrivio_detail_header;
        this.footerLayout = R.layout.layout_elrivio_detail_footer;
        this.disclosureLayout = R.layout.fragment_settings_list_cell_disclosure;
    }

    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * No view is recycled here: every matched type inflates a fresh row, because the four types
     * use different layouts.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> row = (HashMap<String, String>) this.getItem(position);

        String type = row.get("type");

        if (type.equals("H")) {
            convertView = LayoutInflater.from(this.context).inflate(this.headerLayout, null);
            TextView title = (TextView) convertView.findViewById(R.id.listView_elrivio_detail_headerText);
            title.setText(row.get("name"));
            return convertView;
        } else if (type.equals("V")) {
            convertView = LayoutInflater.from(this.context).inflate(this.rowLayout, null);
            TextView title = (TextView) convertView.findViewById(R.id.elrivio_detail_title_textView);
            title.setText(row.get("name"));

            TextView value = (TextView) convertView.findViewById(R.id.elrivio_detail_value_textView);
            value.setText(row.get("value"));

            if (row.containsKey("color")) {
                // The "color" value is parsed as a signed decimal int and used directly as the
                // text color.
                value.setTextColor(Integer.parseInt(row.get("color")));
            }

            return convertView;
        } else if (type.equals("D")) {
            convertView = LayoutInflater.from(this.context).inflate(this.disclosureLayout, null);
            TextView text = (TextView) convertView.findViewById(R.id.listView_settings_text);
            text.setText(row.get("name"));
        }

        // "D" rows reach here too, fail this test and return the inflated disclosure row below. A
        // type matching none of the four returns the convertView passed in.
        if (type.equals("F")) {
            convertView = LayoutInflater.from(this.context).inflate(this.footerLayout, null);
            this.gridView = (ExpandableHeightGridView) convertView.findViewById(R.id.elrivio_detail_gridView);
            // A new grid adapter is made each time the footer is bound, with deletion turned off.
            BaseAdapter customGridAdapter = new PhotoGridAdapter(this.attachments, this.context, this.elrivio, false);
            this.gridView.setAdapter(customGridAdapter);
            this.gridView.setNumColumns(3);
            customGridAdapter.notifyDataSetChanged();

            this.gridView.setExpanded(true);

            TextView photosNumberText = (TextView) convertView.findViewById(R.id.elrivio_detail_gridView_title);
            // The count comes from the same attachments list the grid shows, so it matches the
            // number of cells.
            photosNumberText.setText("Number of photos: " + this.attachments.size());

            this.gridView.setOnItemClickListener(new ElrivioDetailItemClickListener(this));

            return convertView;
        }

        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
