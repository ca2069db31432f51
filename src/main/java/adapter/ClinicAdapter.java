/*
 * Fills clinic list rows from a list of Clinic items, reusing recycled rows through a view holder
 * kept in the view tag. Besides the clinic's own fields, each row reads two shared singletons: the
 * current program in MyAccount decides whether the distance and the remote thumbnail are shown,
 * and LocationManager supplies the last stored location used to compute the distance text. Remote
 * images are fetched by Volley's NetworkImageView through the shared image loader in
 * RequestManager.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Clinic;
import com.zalratra.imedicare.model.LocationManager;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.List;

public class ClinicAdapter extends ArrayAdapter<Clinic>{

	private List<Clinic> clinics;
	private Context context;
	private int layoutResId;
	
	public ClinicAdapter(Context context, int textViewResourceId,
			List<Clinic> objects) {
		super(context, textViewResourceId, objects);
		
		clinics = objects;
		this.context = context;
		layoutResId = textViewResourceId;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not
	 * each time it is rebound while scrolling.
	 */
	private static class ClinicViewHolder {
		
		NetworkImageView thumbnail;
		TextView nameText;
		TextView doctorText;
		ImageView typeImage;
		TextView typeText;
		TextView addressText;
		TextView distanceText;
		TextView areaCodeText;
		TextView is24HourText;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view;
        ClinicViewHolder holder;
        
        // Without a recycled row a fresh one is inflated and its holder stored in the tag; with
        // one, the stored holder is read back and all fields are rebound below.
        if(convertView == null){
        	
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            holder = new ClinicViewHolder();
            
            view = inflater.inflate(layoutResId, null);
            
            holder.thumbnail = (NetworkImageView) view.findViewById(R.id.imageView_clinic_thumbnail);
            holder.nameText = (TextView) view.findViewById(R.id.textView_clinic_name);
            holder.doctorText = (TextView) view.findViewById(R.id.textView_clinic_doctor);
            holder.typeImage = (ImageView) view.findViewById(R.id.imageView_clinic_type_image);
            holder.typeText = (TextView) view.findViewById(R.id.textView_clinic_type);
            holder.addressText = (TextView) view.findViewById(R.id.textView_clinic_address);
            holder.distanceText = (TextView) view.findViewById(R.id.textView_clinic_distance);
            holder.areaCodeText = (TextView) view.findViewById(R.id.textView_clinic_areacode);
            holder.is24HourText = (TextView) view.findViewById(R.id.textView_is24Hour);
            
            view.setTag(holder);
        }
        else{
            holder = (ClinicViewHolder) convertView.getTag();
            view = convertView;
        }
        
        // get the current clinic item
        Clinic clinic = clinics.get(position);
        
        // populate ImageViews and TextViews
        holder.nameText.setText(clinic.getName());
        holder.doctorText.setText(clinic.getDoctor());
        // Only positive values are passed to setImageResource, since a resource id of zero or less
        // is not a valid drawable.
        if(clinic.getTypeIcon() > 0){
        	holder.typeImage.setImageResource(clinic.getTypeIcon());
        }
        holder.typeText.setText(clinic.getTypeName());
        holder.addressText.setText(clinic.getAddress());
        
        // for program 14, hide the distance and show the default thumbnail
        if(MyAccount.getInstance().program.id == 14){
        	// The text is cleared rather than the view hidden, so the row keeps its layout.
        	holder.distanceText.setText("");
        	// The default image is set instead of a URL, so no network request is made for these
        	// rows.
        	holder.thumbnail.setDefaultImageResId(R.drawable.mhc_240);
        }
        // otherwise show the distance from the last location and load the clinic image
        else{
        	// The distance is computed at bind time from whatever location LocationManager last
        	// stored.
        	holder.distanceText.setText(clinic.getDistanceText(LocationManager.getInstance().getLastLocation()));
        	// Given a new URL, NetworkImageView replaces the earlier request made for this
        	// recycled view, so an image from the previous clinic is not kept.
        	holder.thumbnail.setImageUrl(clinic.getImageUrl(), RequestManager.imageLoader);
        }
        
        holder.areaCodeText.setText(clinic.getArea());
        
        // hide the 24-hour flag first, since views are reused
        holder.is24HourText.setVisibility(View.INVISIBLE);
        
        // show the flag for 24-hour clinics
        if(clinic.is24Hours()){
        	// The flag was reset to INVISIBLE just above, so only 24-hour clinics end up showing
        	// it.
        	holder.is24HourText.setVisibility(View.VISIBLE);
        }
        
        return view;
	}
}
