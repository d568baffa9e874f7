/*
 * Shows the stickers of one pack, loading each name from the sticker/<pack>/ asset folder. items
 * holds names only, and the pack number supplies the folder, so one list can be reused across
 * packs. A tap reports the sticker's asset-relative path. setStickerPack changes the folder and
 * rebinds every row.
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

public class StickerAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<String> items;
    private OnStickerClickListener listener;
    /**
     * Starts at pack 1.
     */
    private int stickerPack = 1;

    public interface OnStickerClickListener{
        void onStickerClick(String path);
    }
    public StickerAdapter(Context context, OnStickerClickListener listener, ArrayList<String> items){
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
        return createStickerHolder(parent,viewType);
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker,parent,false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerViewHolder) holder,position);
    }

    public void bindStickerHolder(StickerViewHolder holder, final int position){
        // bind data
        final String name = this.items.get(position);
        Glide.with(this.context)
                .load(Uri.parse("file:///android_asset/sticker/" + stickerPack + "/" + name))
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStickerClick("sticker/"+ stickerPack + "/" + name);
            }
        });
    }

    /**
     * Only the folder changes. items is kept, so the same names are looked up in the new pack.
     */
    public void setStickerPack(int stickerPack){
        this.stickerPack = stickerPack;
        notifyDataSetChanged();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemSticker);
        }
    }
}
