/*
 * Shows downloadable face stickers from a query result. Each row has a download badge, a selected
 * mark and a progress spinner, and each is driven by its own state. The selected mark follows
 * selectedId, which is an item id, while the spinner follows selectedPosition, which is a row
 * index, so the two can sit on different rows. A tap only reports the item and its position. The
 * owner then calls the setters, and each setter refreshes every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garreza.lalacamera.R;
import com.garreza.lalacamera.view.SquareImageView;

public class FaceStickerAdapter extends RecyclerView.Adapter{
    private Context context;
    private QueryResults<DownloadItem> items;
    private OnFaceStickerClickListener listener;
    /**
     * Starts at 0, so any item whose id is 0 shows as selected until setSelectedId is called.
     */
    private long selectedId;
    /**
     * -1 matches no row, so no spinner shows at the start.
     */
    private int selectedPosition;

    public interface OnFaceStickerClickListener{
        void onItemClick(DownloadItem item, int position);
    }

    public FaceStickerAdapter(Context context, QueryResults<DownloadItem> items, OnFaceStickerClickListener listener){
        this.selectedId = 0;
        this.selectedPosition = -1;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaceStickerHolder(parent,viewType);
    }

    public FaceStickerViewHolder createFaceStickerHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_face_sticker_new,parent,false);
        return new FaceStickerViewHolder(view);
    }

    public void setSelectedId(long id){
        this.selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole result set. selectedId is kept, so the mark follows the same id into the
     * new results, but selectedPosition still holds the old row index.
     */
    public void setItems(QueryResults<DownloadItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFaceStickerHolder((FaceStickerViewHolder) holder,position);
    }

    public void bindFaceStickerHolder(FaceStickerViewHolder holder, final int position){
        final DownloadItem item = this.items.get(position);

        if(item.isDownloaded()){
            holder.downloadMark.setVisibility(View.GONE);
            // Disk caching is turned off for the local thumbnail, so Glide reads the file again
            // each load instead of serving a disk-cached copy.
            Glide.with(this.context)
                    .load(item.getFolder() + "/thumb.png")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.stickerImage);
        }
        else {
            holder.downloadMark.setVisibility(View.VISIBLE);
            // Items that are not yet downloaded show the badge and load their remote thumbnail,
            // with the usual caching.
            Glide.with(this.context)
                    .load(item.getThumbUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_image))
                    .into(holder.stickerImage);
        }

        // check select
        if(item.getId() == selectedId){
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // check download in progress
        if(selectedPosition == position){
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No state changes here. The listener gets the item and position captured when the
                // row was bound.
                listener.onItemClick(item,position);
            }
        });
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Scans items in order and returns the first index whose id equals selectedId, or -1 when no
     * item matches, for example after the selected item has left the results.
     */
    public int findSelectedPosition(){
        // find position

        for(int i=0; i<items.size(); i++){
            if(items.get(i).getId() == selectedId){
                return i;
            }
        }
        return -1;
    }

    public class FaceStickerViewHolder extends RecyclerView.ViewHolder{
        SquareImageView stickerImage;
        SquareImageView selectedMark;
        ImageView downloadMark;
        ProgressBar progressBar;

        public FaceStickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.itemFaceSticker);
            selectedMark = itemView.findViewById(R.id.imgSeltected);
            downloadMark = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
