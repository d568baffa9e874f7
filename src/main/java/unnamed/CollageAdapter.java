/*
 * Shows collage layout thumbnails from one list that holds two groups: positions 0 to 6 are
 * rectangle layouts in the collage/rectangle assets, and positions 7 and up are square layouts in
 * collage/square. When a row is bound, it works out its index within its group, its asset path and
 * its square flag. It passes those three values to the listener when tapped. The selected row gets
 * one color filter and every other row gets another.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garreza.lalacamera.R;

import java.util.ArrayList;

public class CollageAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<String> items;
    private OnCollageSelectedListener listener;
    /**
     * Set to 0 in the constructor, so the first rectangle layout starts with the selected tint.
     */
    private int selectedPosition;

    public interface OnCollageSelectedListener{
        /**
         * index counts from 0 within its own group, and name is the asset-relative path, not the
         * bare item name.
         */
        void onCollageSelected(int index,String name,boolean isSquare);
    }

    public CollageAdapter(Context context, ArrayList<String> items, OnCollageSelectedListener listener){
        this.context = context;
        this.items = items;
        this.selectedPosition = 0;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCollageHolder(parent,viewType);
    }

    public CollageViewHolder createCollageHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_collage_new,parent,false);
        return new CollageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCollageHolder((CollageViewHolder) holder,position);
    }

    public void bindCollageHolder(CollageViewHolder holder, final int position){

        int index;
        boolean isSquare;
        String filePath;
        String name = this.items.get(position);
        // The split at 7 is fixed, so items must list exactly the seven rectangle layouts first.
        // Any other order gives rows the wrong folder and flag.
        if(position <= 6){
            isSquare = false;
            // index within the rectangle group
            index = position;
            filePath = "collage/rectangle/" + name;
            // bind data
            Glide.with(this.context)
                    .load(Uri.parse("file:///android_asset/" + filePath))
                    .into(holder.icon);
        }
        else {
            isSquare = true;
            // index within the square group
            index = position - 7;
            filePath = "collage/square/" + name;
            // bind data
            Glide.with(this.context)
                    .load(Uri.parse("file:///android_asset/" + filePath))
                    .into(holder.icon);

        }
        // check select
        if(position == selectedPosition){
            // A color filter is set in both branches, so a recycled row loses the selected tint.
            holder.icon.setColorFilter(ContextCompat.getColor(this.context,R.color.color_collage_selected));
        }
        else {
            holder.icon.setColorFilter(ContextCompat.getColor(this.context,R.color.color_collage_un_selected));
        }

        // The click handler reads these final copies, so it reports exactly the values computed
        // for this bind.
        final int clickIndex = index;
        final String clickPath = filePath;
        final boolean clickSquare = isSquare;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinds every row, so the old selection switches to the unselected tint.
                notifyDataSetChanged();
                listener.onCollageSelected(clickIndex,clickPath,clickSquare);
            }
        });

    }

    public class CollageViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        public CollageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemCollage);
        }
    }
}
