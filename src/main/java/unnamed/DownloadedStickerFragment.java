/*
 * Shows downloadable stickers, face packs or backgrounds in a five-column grid, and downloads an
 * item when it is tapped. listType picks the repository query that fills the list, and listType
 * and the bottom padding survive re-creation through the saved state. A finished download updates
 * the item in GalleryRepository and sends a broadcast_downloaded broadcast carrying its id. Each
 * instance whose DownloadReceiver is registered then re-queries its list, highlights that id and
 * scrolls to it. Tapping an already downloaded item sends the same broadcast and hands the item to
 * callback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.network.ConnectivityReceiver;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DownloadedStickerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * True while a download runs; taps on other undownloaded items are ignored until it clears, so
     * one fragment runs at most one download at a time.
     */
    private boolean downloading;
    private FaceStickerAdapter adapter;
    private DownloadReceiver receiver;
    private QueryResults<DownloadItem> items;
    private IntentFilter intentFilter;
    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves it null.
     */
    OnItemDownloadedListener callback;
    private int listType;
    private int padding;
    private TextView emptyText;

    /**
     * The system re-creates a fragment through this constructor after it restarts the app; onCreate
     * then restores the list type and padding, and EditPagerAdapter hands the callback on again.
     */
    public DownloadedStickerFragment(){
    }

    public DownloadedStickerFragment(int listType, OnItemDownloadedListener callback, int padding) {
        this.listType = listType;
        this.callback = callback;
        this.padding = padding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two values written in onSaveInstanceState; with no saved state the
        // constructor's values stay.
        if(savedInstanceState != null){
            listType = savedInstanceState.getInt("listType");
            padding = savedInstanceState.getInt("padding");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("listType", listType);
        outState.putInt("padding", padding);
    }

    /**
     * Registered only between onResume and onPause, so a paused fragment misses any broadcast sent
     * meanwhile.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without this extra yields id 0.
            long id = intent.getLongExtra("id_data_selected", 0);
            // The list is queried again rather than patched. For the downloaded list this moves a
            // new download to the top, because that query sorts by download time, newest first.
            items = queryItems();
            adapter.setItems(items);
            adapter.setSelectedId(id);
            // -1 is treated as "id not in this list", for example a background id while face packs
            // are shown, and then no scroll happens.
            int pos = adapter.findSelectedPosition();
            if(pos != -1){
                recyclerView.scrollToPosition(pos);
            }
            emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private FaceStickerAdapter.OnFaceStickerClickListener itemListener = new FaceStickerAdapter.OnFaceStickerClickListener() {
        @Override
        public void onItemClick(DownloadItem item, int position) {
            // An undownloaded item starts a download unless one is already running; an already
            // downloaded item is announced at once.
            if(!item.isDownloaded()){
                if(!downloading){
                    startDownload(item, position);
                }
            }else{
                Intent intent = new Intent("broadcast_downloaded");
                intent.putExtra("id_data_selected", item.getId());
                getActivity().sendBroadcast(intent);
                callback.onItemDownloaded(item);
            }
        }
    };

    static public interface OnItemDownloadedListener{
        void onItemDownloaded(DownloadItem item);
    }

    private void startDownload(final DownloadItem item, int position){
        if(ConnectivityReceiver.isConnected()){
            downloading = true;
            // Marks the item being fetched; both onComplete and onError clear the mark with -1.
            adapter.setSelectedPosition(position);
            new DownloadTask(getActivity(), item.getUrl(), item.getName(), new DownloadTask.DownloadCallback() {
                @Override
                public void onComplete(String path) {
                    downloading = false;
                    adapter.setSelectedPosition(-1);
                    // Stores the file path, marks the item downloaded and stamps the current time,
                    // which queryDownloaded sorts on.
                    GalleryRepository.getInstance().updateItem(item.getId(), path, true, Calendar.getInstance().getTimeInMillis());
                    adapter.notifyDataSetChanged();
                    // The pack is stored even when the user has left the screen meanwhile; then
                    // there is no one left to tell.
                    if(!isAdded()){
                        return;
                    }
                    Intent intent = new Intent("broadcast_downloaded");
                    intent.putExtra("id_data_selected", item.getId());
                    getActivity().sendBroadcast(intent);
                    callback.onItemDownloaded(item);
                }

                @Override
                public void onError() {
                    // The flag is cleared on error as well, so tapping the item again retries.
                    downloading = false;
                    adapter.setSelectedPosition(-1);
                    if(isAdded()){
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        }else{
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private QueryResults<DownloadItem> queryItems(){
        QueryResults<DownloadItem> foundItems;
        // listType 1 selects face packs and 2 backgrounds. Any other value shows downloaded
        // items.
        switch (listType){
            case 1:
                foundItems = GalleryRepository.getInstance().queryFacePacks();
                break;
            case 2:
                foundItems = GalleryRepository.getInstance().queryBackgrounds();
                break;
            default:
                foundItems = GalleryRepository.getInstance().queryDownloaded();
                break;
        }

        return foundItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_face_sticker_new, container, false);
        receiver = new DownloadReceiver();
        intentFilter = new IntentFilter("broadcast_downloaded");
        items = queryItems();
        emptyText = view.findViewById(R.id.tvMess);
        recyclerView = view.findViewById(R.id.rcvFaceSticker);
        // Five columns; the padding adds space below the last row only.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new FaceStickerAdapter(getContext(), items, itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(0, 0, 0, padding);
        if(items.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each registration is matched by exactly
        // one unregistration.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }
}
