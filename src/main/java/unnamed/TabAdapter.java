/*
 * Shows a fixed strip of six editing tabs, each an icon with a title, sized so four tabs span the
 * screen width. icons and titles are parallel arrays read by position. A tap only reports the
 * position, and this adapter tracks no selection.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.lalacamera.R;

public class TabAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * The item count comes from this array, so titles must have at least as many entries in the
     * same order.
     */
    private int[] icons = {R.drawable.ic_whitenning,R.drawable.ic_smothing,R.drawable.ic_filter_edit,R.drawable.ic_brush,R.drawable.ic_frame,R.drawable.ic_adjust};
    /**
     * Same order as icons: index 0 is Whitening and index 5 is Adjust.
     */
    private String[] titles = {"Whitening","Smoothing","Filter","Brush","Frame","Adjust"};
    private OnTabClickListener listener;

    public interface OnTabClickListener{
        void onTabClick(int position);
    }

    public TabAdapter(Context context,OnTabClickListener listener){
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.icons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent,viewType);
    }

    public TabViewHolder createTabHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_edit,parent,false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabHolder((TabViewHolder) holder,position);
    }

    public void bindTabHolder(TabViewHolder holder, final int position){
        // Example: a 1080px-wide screen gives 270px tabs, so four tabs fill the width and the
        // other two lie past the edge.
        holder.layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 4;
        // Needed so the new width in the layout params takes effect on the next layout pass.
        holder.itemView.requestLayout();
        holder.icon.setImageResource(icons[position]);
        holder.titleLabel.setText(titles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is reported. The owner must use the same order as icons and
                // titles to know which tab it is.
                listener.onTabClick(position);
            }
        });
    }

    public class TabViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView titleLabel;
        ViewGroup.LayoutParams layoutParams;
        public TabViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIconEdit);
            titleLabel = itemView.findViewById(R.id.tvTitleEdit);
            layoutParams = itemView.getLayoutParams();
        }
    }
}
