/*
 * Lists brush icons from the app's draw/icon asset folder. The selected brush gets the selected
 * background drawable and every other brush gets the unselected one. Unlike the border list,
 * position 0 can show as selected. A tap records the position, refreshes all rows and then reports
 * the position. setSelectedPosition moves the frame without reporting anything.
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

public class BrushAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnBrushSelectedListener listener;
    /**
     * Defaults to 0, so the first brush is framed until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    private ArrayList<String> items;

    public interface OnBrushSelectedListener{
        void onItemClick(int position);
    }

    public BrushAdapter(Context context, OnBrushSelectedListener listener, ArrayList<String> items){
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
        return createBrushHolder(parent,viewType);
    }

    public BrushViewHolder createBrushHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_brush,parent,false);
        return new BrushViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrushHolder((BrushViewHolder) holder,position);
    }

    public void bindBrushHolder(BrushViewHolder holder, final int position){
        // bind data
        String icon = this.items.get(position);

        Glide.with(this.context)
                .load(Uri.parse("file:///android_asset/draw/icon/" + icon))
                .into(holder.icon);

        // Both branches set a background, so a recycled holder never keeps the frame from the row
        // it showed before.
        if (selectedPosition == position) {
            holder.icon.setBackgroundResource(R.drawable.bg_item_brush_select);
        }
        else {
            holder.icon.setBackgroundResource(R.drawable.bg_item_brush_un_select);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the row was bound. Every selection change calls
                // notifyDataSetChanged, so all rows are rebound and the captured values stay
                // current.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onItemClick(position);
            }
        });
    }

    /**
     * An index that matches no position leaves every row unframed, for example -1 or a value of
     * items.size() or more.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        public BrushViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemBrush);
        }
    }
}
