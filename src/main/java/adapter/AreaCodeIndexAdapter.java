/*
 * Shows AreaCode rows as checkable text and gives a fast-scroll index keyed by each area's first
 * letter. The constructor walks the list once, records the first position of every upper-cased
 * initial in sectionIndex, then sorts those letters into the sections array. getPositionForSection
 * maps a section number back through that map. getView reuses rows through a holder kept as the
 * view tag and draws a tick for selected items. The adapter reads the same list object it was
 * given, so items and the superclass share it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.SectionIndexer;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.AreaCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Area list with a fast-scroll index by initial letter. The index is built once, so later list
 * changes do not reach it.
 */
public class AreaCodeIndexAdapter extends ArrayAdapter<AreaCode> implements SectionIndexer {

	/**
	 * The caller's list itself, not a copy; getCount, getItem and getView all read it.
	 */
	private List<AreaCode> items;
	private Context context;
	private int layoutResId;
	/**
	 * Maps an upper-cased initial to the first list position whose area starts with it.
	 */
	private HashMap<String,Integer> sectionIndex;
	/**
	 * Sorted initials; a section number passed to getPositionForSection is an index into this
	 * array.
	 */
	private String[] sections;
	
	public AreaCodeIndexAdapter(Context context, int resource,
			List<AreaCode> objects) {
		super(context, resource, objects);
		
		items = objects;
		this.context = context;
		this.layoutResId = resource;
		
		// first position of each initial letter
		sectionIndex = new HashMap<String,Integer>();
		// Every area must be non-empty, or substring(0, 1) throws. For "beta", "Alpha", "bravo"
		// this stores B at 0 and A at 1.
		for(int i = 0; i < objects.size(); i++){
			
			// toUpperCase() uses the default locale, so "a" and "A" fall into one section.
			String letter = objects.get(i).getArea().substring(0, 1).toUpperCase();
			
			// Only the first occurrence is kept, so in an unsorted list each letter points at its
			// earliest row, not at a block of rows.
			if(!sectionIndex.containsKey(letter)){
				sectionIndex.put(letter, i);
			}
		}
		
		Set<String> sectionSet = sectionIndex.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionSet);
		
		// Sections are sorted A to Z whatever the list order, so the example gives ["A", "B"].
		Collections.sort(sectionList);
		
		// Copies the sorted letters into the array returned by getSections.
		sections = new String[sectionList.size()];
		
		for(int i = 0; i < sectionList.size(); i++){
			sections[i] = sectionList.get(i);
		}
	}
	
	private static class CheckedViewHolder {
		CheckedTextView checkedText;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AreaCode getItem(int position) {
		return items.get(position);
	}

	/**
	 * hashCode values can collide, so two rows may share an id.
	 */
	@Override
	public long getItemId(int position) {
		return items.get(position).hashCode();
	}
	
	/**
	 * section must be within sections; each entry has a stored position, so unboxing never meets
	 * null.
	 */
	@Override
	public int getPositionForSection(int section) {
		return sectionIndex.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        CheckedViewHolder holder;
        View view;
        
        // A null convertView means no row can be reused, so one is inflated and its holder stored
        // as the tag; later calls read the tag instead of looking the view up again.
        if(convertView == null){	
        	holder = new CheckedViewHolder();
        
        	// With a null parent the inflated root gets no layout params from its XML attributes.
        	view = LayoutInflater.from(context).inflate(layoutResId, null);
        	// The layout must contain a CheckedTextView with the id android.R.id.text1.
        	holder.checkedText = (CheckedTextView) view.findViewById(android.R.id.text1);
        
        	view.setTag(holder);
        }
        else{
        	// The tag is cast to CheckedViewHolder, so any recycled row must have been built by
        	// this method.
        	holder = (CheckedViewHolder) convertView.getTag();
        	view = convertView;
        }
        
        AreaCode item = items.get(position);
    	holder.checkedText.setText(item.getArea());
    	
    	// The check mark is cleared when unselected, because a recycled row may still show a tick.
    	if(item.isSelected()){
    		holder.checkedText.setCheckMarkDrawable(R.drawable.icon_tick);
    	}
    	else{
    		holder.checkedText.setCheckMarkDrawable(null);
    	}
        
        return view;
	}
}
