/*
 * Shows a claim's attachments as grid cells, each with an image, the original filename and a
 * delete button. getView binds a cell through a tag holder. Attachments with an uploadedBy value
 * are fetched by the claim into a PhotoLoadCallback, and the others are decoded from a local file.
 * When deletion is allowed, each button gets a DeleteButtonListener that, directly or through
 * ConfirmDeleteListener and DeleteCallback, removes the item from the shared list, refreshes the
 * grid and reports to the listener.
 */
package adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.AttachmentRemovalCallback;
import com.zalratra.imedicare.utility.ImageUtils;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * The list is held, not copied, so deleting a cell also removes the item from the caller's
     * list.
     */
    final List<Attachment> items;
    final Context context;
    final ClaimRecord elrivio;
    /**
     * Null when the four-argument constructor is used. The delete classes call it without
     * checking, so deletable grids need the five-argument constructor.
     */
    final AttachmentRemovalCallback listener;
    private final Boolean deletable;
    private int counter = 0;

    public PhotoGridAdapter(List<Attachment> items, Context context, ClaimRecord elrivio, Boolean deletable) {
        this.items = items;
        this.context = context;
        this.elrivio = elrivio;
        this.deletable = deletable;
        this.listener = null;
    }

    public PhotoGridAdapter(List<Attachment> items, Context context, ClaimRecord elrivio, Boolean deletable, AttachmentRemovalCallback listener) {
        this.items = items;
        this.context = context;
        this.elrivio = elrivio;
        this.deletable = deletable;
        this.listener = listener;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoGridRowHolder holder;
        if (convertView == null) {
            holder = new PhotoGridRowHolder();
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_elrivio_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.elrivio_grid_imageView);
            holder.label = (TextView) convertView.findViewById(R.id.elrivio_grid_textView);
            holder.deleteButton = (Button) convertView.findViewById(R.id.elrivio_grid_delete_button);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.elrivio_grid_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridRowHolder) convertView.getTag();
        }
        // Context.getDrawable exists from API 21, and older versions use the Resources method. The
        // generic icon resets a recycled cell before its own image arrives.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.ic_attachment));
        } else {
            holder.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_attachment));
        }
        Log.d("ElrivioGridViewAdapter", "mAttachments.size: " + this.items.size());
        // Attachments with uploadedBy are fetched through the claim, and the icon set above shows
        // until the callback fills the image. Others are decoded locally as a 128x128 thumbnail
        // and passed with getFileSize() to rotateBitmap. The image view's tag is the load its cell
        // waits for, so a recycled cell takes no late image of an earlier attachment.
        if (this.items.get(position).getUploadedBy() != null) {
            holder.imageView.setTag(new PhotoLoadCallback(this, holder));
            this.elrivio.loadImage(this.items.get(position).getUploadedBy(), (PhotoLoadCallback) holder.imageView.getTag());
        } else {
            holder.imageView.setTag(null);
            holder.imageView.setImageBitmap(ImageUtils.rotateBitmap(ImageUtils.decodeThumbnail(this.items.get(position).getFilename(), 128, 128), this.items.get(position).getFileSize()));
        }
        holder.label.setText(this.items.get(position).getOriginalFilename());
        if (this.deletable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Not focusable, so the button does not take focus from the grid and item clicks still
            // reach the grid's OnItemClickListener.
            holder.deleteButton.setFocusable(false);
            // The position is fixed at bind time. After a removal, notifyDataSetChanged rebinds
            // the cells, giving each button a listener with its new position.
            holder.deleteButton.setOnClickListener(new DeleteButtonListener(this, position));
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the cell layout stays the
            // same.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Per-cell views are kept in the cell's tag so recycled cells skip findViewById.
     */
    static class PhotoGridRowHolder {
        ImageView imageView;
        TextView label;
        Button deleteButton;
        ProgressBar progressBar;

        private PhotoGridRowHolder() {
        }
    }
}
