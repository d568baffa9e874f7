/*
 * Shows a fixed row of seven adjustment icons and highlights one of them. The two drawable arrays
 * are read by the same index, so position n shows selectedIcons[n] when it is the selected
 * position and normalIcons[n] otherwise. A tap stores the position, refreshes every row so the old
 * highlight goes back to its normal icon, and then passes the tapped index to the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.lalacamera.R;

public class AdjustAdapter extends RecyclerView.Adapter{
    /**
     * The item count comes from this array's length, so selectedIcons must be at least as long and
     * in the same order, or binding a later position throws.
     */
    private int[] normalIcons;
    private int[] selectedIcons;
    /**
     * Starts at 0, so the first icon shows as highlighted before any tap.
     */
    private int selectedPosition = 0;
    private Context context;
    private OnAdjustSelectedListener listener;

    public interface OnAdjustSelectedListener{
        void onItemClick(int index);
    }

    public AdjustAdapter(Context context,OnAdjustSelectedListener listener){
        this.context = context;
        this.normalIcons = new int[]{
                R.drawable.ic_brightness,
                R.drawable.ic_contrast,
                R.drawable.ic_exposure,
                R.drawable.ic_saturation,
                R.drawable.ic_sharpen,
                R.drawable.ic_temperature,
                R.drawable.ic_highlight};
        // Same order as normalIcons: index 3 is saturation in both arrays, and index 6 is
        // highlight.
        this.selectedIcons = new int[]{
                R.drawable.ic_brightness_select,
                R.drawable.ic_contrast_select,
                R.drawable.ic_exposure_select,
                R.drawable.ic_saturation_select,
                R.drawable.ic_sharpen_select,
                R.drawable.ic_temperature_select,
                R.drawable.ic_highlight_select};
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.normalIcons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdjustHolder(parent,viewType);
    }

    public AdjustViewHolder createAdjustHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_adjust,parent,false);
        return new AdjustViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds an AdjustViewHolder.
        bindAdjustHolder((AdjustViewHolder) holder,position);
    }

    public void bindAdjustHolder(AdjustViewHolder holder, final int position){
        // check select

        if(selectedPosition == position){
            holder.icon.setImageResource(selectedIcons[position]);
        }
        else{
            holder.icon.setImageResource(normalIcons[position]);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured when the row was bound. Every tap triggers
                // a full rebind, so these captured values are refreshed each time.
                selectedPosition = position;
                // Rebinding every row, rather than just this one, is what returns the previously
                // highlighted row to its normal icon.
                notifyDataSetChanged();
                // The listener is called after the refresh is queued. A null listener given to the
                // constructor throws here.
                listener.onItemClick(position);
            }
        });
    }

    public class AdjustViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        public AdjustViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemAdjust);
        }
    }

}
