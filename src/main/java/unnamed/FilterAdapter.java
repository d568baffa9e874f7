package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garreza.lalacamera.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows a row of filter previews. Each row is a circular thumbnail from the filter-thumb asset
 * folder with the filter name underneath. The selected filter gets a visible mark and an
 * accent-colored name. Row size depends on thumbSize, which the owner supplies through
 * setThumbSize. A tap on a different filter refreshes only the old and new rows and reports the
 * filter, its name resource and its position. The constructor takes no listener, so setListener
 * must be called before the first tap.
 */
public class FilterAdapter extends RecyclerView.Adapter{
    private Context context;
    private FilterModel[] filters;
    private OnFilterSelectedListener listener;
    /**
     * An index into filters. The constructor takes the starting value, so the caller decides which
     * filter starts highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Rows bound before setThumbSize is called are resized from 0. setThumbSize then rebinds every
     * row with the real size.
     */
    private int thumbSize = 0;
    public FilterAdapter(Context context, FilterModel[] filters,int selectedIndex){
        this.filters = filters;
        this.context= context;
        this.selectedIndex = selectedIndex;
    }
    @Override
    public int getItemCount() {
        // A null filters array gives an empty list instead of throwing.
        return this.filters == null ? 0 : this.filters.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent,viewType);
    }

    public FilterViewHolder createFilterHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_new,parent,false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterHolder((FilterViewHolder) holder,position);
    }

    public void bindFilterHolder(final FilterViewHolder holder, final int position){
        // Posted to run later on the item view's queue. It reads thumbSize as it is when it runs,
        // not as it was at bind time.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                holder.layoutParams.height = thumbSize;
                // The width is the height minus 8sp in pixels. For example, if thumbSize is 200
                // and 8sp comes to 21px, the row is 179 wide and 200 tall.
                holder.layoutParams.width =  thumbSize - ImageUtils.spToPx(8.0F,context);
                holder.itemView.requestLayout();
            }
        });

        // load thumb
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/filter-thumb/" + FilterUtils.getThumbName(this.filters[position]) + ".png"))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<Drawable>() {
                    // Loads into a SimpleTarget rather than straight into the view, so the check
                    // below can drop a result meant for a row that has since been reused.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A load for a row that has since been reused for another filter is stale.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        // The cast assumes Glide decodes the PNG asset into a BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                        holder.thumb.setImageBitmap(bitmap);
                    }
                });
        // load name
        holder.nameLabel.setText(FilterUtils.getNameRes(this.filters[position]));
        // check select
        if(position == selectedIndex){
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.nameLabel.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        }
        else{
            holder.selectedMark.setVisibility(View.GONE);
            holder.nameLabel.setTextColor(Color.BLACK);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the filter that is already selected does nothing, and the listener is
                // not called.
                if(selectedIndex != position){
                    int tmpLast = selectedIndex;
                    selectedIndex = position;
                    // Only the two affected rows rebind. For example, moving from 2 to 5 refreshes
                    // rows 2 and 5.
                    notifyItemChanged(tmpLast);
                    notifyItemChanged(position);
                    listener.onFilterSelected(filters[position],FilterUtils.getNameRes(filters[position]),position);
                }
            }
        });
    }

    class FilterViewHolder extends RecyclerView.ViewHolder{
        CircleImageView thumb;
        CircleImageView selectedMark;
        TextView nameLabel;
        ViewGroup.LayoutParams layoutParams;
        public FilterViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgThumb);
            selectedMark = itemView.findViewById(R.id.imgSeltected);
            nameLabel = itemView.findViewById(R.id.tvFilterName);
            layoutParams = itemView.getLayoutParams();
        }
    }

    /**
     * Rebinds every row so each one posts a resize with the new size.
     */
    public void setThumbSize(int size){
        this.thumbSize = size;
        notifyDataSetChanged();
    }

    public void setListener(OnFilterSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Moves the highlight without calling the listener.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public interface OnFilterSelectedListener{
        void onFilterSelected(FilterModel filter,int nameRes,int position);
    }
}
