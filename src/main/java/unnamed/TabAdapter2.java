/*
 * Binds one sticker-pack tab per name. On every bind the icon is loaded from assets
 * sticker/thumb/<name>, and the tab is painted grey if its position equals selectedPosition. A
 * click only reports its position to the listener; the highlight moves when setSelectedPosition is
 * called, which rebinds all tabs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.lalacamera.R;

import java.util.ArrayList;

/**
 * The sticker pack tabs: one icon per name from assets sticker/thumb/, the selected tab on a grey
 * background.
 */
public class TabAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private OnTabClickListener listener;
    private ArrayList<String> names;
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public TabAdapter2(Context context, OnTabClickListener listener, ArrayList<String> names) {
        this.context = context;
        this.listener = listener;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_sticker, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TabViewHolder tab = (TabViewHolder) holder;
        // The icon is loaded from assets on the main thread at each bind, including rebinds after
        // a selection change.
        tab.icon.setImageBitmap(ImageUtils.loadAsset(context, "sticker/thumb/" + names.get(position)));
        // Both branches are needed because holders are recycled; without TRANSPARENT, a reused
        // holder would keep an old grey highlight.
        tab.itemView.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        tab.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection follows when the listener's page change calls setSelectedPosition.
                listener.onTabClick(position);
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding everything clears the previous tab's highlight as well as setting the new one.
        notifyDataSetChanged();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public TabViewHolder(View itemView) {
            super(itemView);
            // The icon view is looked up once per holder, not on every bind.
            icon = itemView.findViewById(R.id.imgTabSticker);
        }
    }
}
