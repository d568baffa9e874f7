/*
 * Lists border thumbnails whose file names are in items, loading each one from the app's
 * border/icon asset folder. The selected thumbnail is marked by insetting its image. Position 0 is
 * never inset, even when it is selected, so it shows no mark. A tap sets the selection, refreshes
 * all rows and reports the position. setSelectedPosition moves the mark without reporting
 * anything.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garreza.lalacamera.R;

import java.util.ArrayList;

public class BorderAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnBorderSelectedListener listener;
    private int selectedPosition = 0;
    /**
     * Holds file names only. The folder prefix is added when binding.
     */
    private ArrayList<String> items;

    public interface OnBorderSelectedListener{
        void onItemClick(int position);
    }

    public BorderAdapter(Context context, OnBorderSelectedListener listener, ArrayList<String> items){
        this.context = context;
        this.listener = listener;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBorderHolder(parent,viewType);
    }

    public BorderViewHolder createBorderHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_border,parent,false);
        return new BorderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBorderHolder((BorderViewHolder) holder,position);
    }

    public void bindBorderHolder(BorderViewHolder holder, final int position){
        // bind data
        String iconName = this.items.get(position);
        Glide.with(this.context)
                .load(Uri.parse("file:///android_asset/border/icon/" + iconName))
                .into(holder.icon);

        // Example: with selectedPosition 2, row 2 gets 15px padding on every side and every other
        // row gets 0. With selectedPosition 0, no row is inset.
        if (selectedPosition == position && selectedPosition != 0) {
            holder.icon.setPadding(15,15,15,15);
        }
        else {
            // Padding has to be reset here because a recycled holder keeps the padding from its
            // last bind.
            holder.icon.setPadding(0,0,0,0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // Reported after the refresh is queued, with the position captured when the row
                // was bound.
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Changes the mark without calling the listener, so the owner can make the list match a
     * selection it made itself.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        public BorderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemBorder);
        }
    }
}
