/*
 * Shows one preview for each entry in FilterUtils.FILTERS. Each preview is made by running that
 * filter over sourceBitmap during binding, and it shows the filter name and a selected mark. All
 * rows share one ImageFilterProcessor, so each bind calls, in order, clearImage, setImage,
 * setFilter for that row's filter, and getFilteredBitmap. A tap selects the row, refreshes all
 * rows and reports the position and filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreza.lalacamera.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FilterEditAdapter extends RecyclerView.Adapter{
    private Context context;
    private Bitmap sourceBitmap;
    private int thumbSize = 0;
    /**
     * Shared by every row. Each bind resets it with clearImage and setImage before setting that
     * row's filter.
     */
    private ImageFilterProcessor filterProcessor;
    private int selectedPosition = 0;
    private OnFilterEditListener listener;

    public interface OnFilterEditListener{
        void onFilterEdit(int position,FilterModel filter);
    }

    public FilterEditAdapter(Context context,Bitmap sourceBitmap,OnFilterEditListener listener){
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.listener = listener;
        this.filterProcessor = new ImageFilterProcessor(this.context);
    }
    @Override
    public int getItemCount() {
        // The count comes from the global FILTERS list rather than a field, and each position
        // indexes FILTERS directly.
        return FilterUtils.FILTERS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterEditHolder(parent,viewType);
    }

    public FilterEditViewHolder createFilterEditHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_edit_new,parent,false);
        return new FilterEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterEditHolder((FilterEditViewHolder) holder,position);
    }

    public void bindFilterEditHolder(final FilterEditViewHolder holder, final int position){

        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                holder.layoutParams.height = thumbSize;
                // Like the filter list rows, the width is thumbSize minus a margin, which here is
                // 17sp converted to pixels.
                holder.layoutParams.width =  thumbSize - ImageUtils.spToPx(17.0F,context);
                holder.itemView.requestLayout();
            }
        });

        // load name
        holder.nameLabel.setText(FilterUtils.getNameRes(FilterUtils.FILTERS[position]));
        // create thumb

        // set image to processor
        filterProcessor.clearImage();
        filterProcessor.setImage(sourceBitmap);
        filterProcessor.setFilter(FilterFactory.createFilter(FilterUtils.FILTERS[position],context));
        // Filtering runs during the bind on the calling thread, so every row shown or rebound
        // costs one full filter pass over sourceBitmap.
        Bitmap bitmap = filterProcessor.getFilteredBitmap();
        holder.thumb.setImageBitmap(bitmap);

        holder.selectedMark.setVisibility(View.GONE);

        if(selectedPosition == position){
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
                selectedPosition = position;
                // A full refresh rebinds every visible row, which runs each row's filter again.
                notifyDataSetChanged();
                listener.onFilterEdit(position,FilterUtils.FILTERS[position]);
            }
        });

    }

    public class FilterEditViewHolder extends RecyclerView.ViewHolder{
        CircleImageView thumb;
        CircleImageView selectedMark;
        TextView nameLabel;
        ViewGroup.LayoutParams layoutParams;
        public FilterEditViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgThumb);
            selectedMark = itemView.findViewById(R.id.imgSeltected);
            nameLabel = itemView.findViewById(R.id.tvFilterName);
            layoutParams = itemView.getLayoutParams();
        }
    }

    /**
     * Moves the mark without calling the listener.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so its posted resize uses the new size.
     */
    public void setThumbSize(int size){
        this.thumbSize = size;
        notifyDataSetChanged();
    }
}
