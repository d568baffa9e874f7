/*
 * Shows gallery images in two row styles chosen by each item's column. Column 0 rows run edge to
 * edge and are two-thirds of the screen width tall. All other columns are inset and one-third
 * tall. Both heights are fixed in the constructor from the screen width at that moment. Binding
 * sets margins and height on the image's RelativeLayout params and loads the item path with Glide.
 * A tap reports the position and path.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garreza.lalacamera.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnGalleryClickListener listener;
    private ArrayList<GalleryItem> items;
    /**
     * Example: on a 1080px-wide screen, wideSize is 720 and narrowSize is 360. In width * 2/3 the
     * multiplication runs first, so 2160 is then divided by 3.
     */
    private int wideSize,narrowSize;

    public interface OnGalleryClickListener{
        void onItemClick(int position,String path);
    }

    public GalleryAdapter(Context context,OnGalleryClickListener listener,ArrayList<GalleryItem> items){
        this.context = context;
        this.listener = listener;
        this.items = items;

        // Read only once here, so a later change in screen width does not change the row heights.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        this.wideSize = width * 2/3;
        this.narrowSize = width / 3;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryHolder(parent,viewType);
    }

    public GalleryViewHolder createGalleryHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_new,parent,false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryHolder((GalleryViewHolder) holder,position);
    }

    public void setItems(ArrayList<GalleryItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindGalleryHolder(GalleryViewHolder holder, final int position){

        // The column chosen for this item decides which of the two layouts below it gets.
        final GalleryItem item = this.items.get(position);

        // Column 0 is full width and two-thirds of the screen width tall. Column 1 is inset
        // 20dp on each side and one-third tall. All four margins are set in both branches because
        // holders are recycled.
        if(item.getColumn() == 0){
            holder.layoutParams.topMargin = ImageUtils.dpToPx(context,10.0F);
            holder.layoutParams.bottomMargin = ImageUtils.dpToPx(context,10.0F);
            holder.layoutParams.leftMargin = 0;
            holder.layoutParams.rightMargin = 0;
            holder.layoutParams.height = wideSize;
            holder.image.requestLayout();
        }
        else {
            holder.layoutParams.topMargin = ImageUtils.dpToPx(context,10.0F);
            holder.layoutParams.bottomMargin = ImageUtils.dpToPx(context,10.0F);
            holder.layoutParams.leftMargin = ImageUtils.dpToPx(context,20.0F);
            holder.layoutParams.rightMargin = ImageUtils.dpToPx(context,20.0F);
            holder.layoutParams.height = narrowSize;
            holder.image.requestLayout();
        }

        // Captured for the click, so the listener gets the same string Glide loaded.
        final String path = item.getPath();
        Glide.with(context)
                .load(path)
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug log of the tapped position and column under the gallerylog tag.
                Log.d("gallerylog","position:"+position + " " + item.getColumn());
                listener.onItemClick(position,path);
            }
        });
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout.LayoutParams layoutParams;
        ImageView image;
        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemGallery);
            // The cast requires the image's parent in item_gallery_new to be a RelativeLayout. Any
            // other parent type makes it throw ClassCastException.
            layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        }
    }
}
