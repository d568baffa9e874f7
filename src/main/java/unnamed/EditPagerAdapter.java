package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class EditPagerAdapter extends FragmentPagerAdapter{
    private DownloadedStickerFragment.OnItemDownloadedListener downloadedListener;
    private StickerFragment.OnStickerSelectedListener stickerListener;
    private int bottomPadding;

    public EditPagerAdapter(FragmentManager fragmentManager, DownloadedStickerFragment.OnItemDownloadedListener downloadedListener, StickerFragment.OnStickerSelectedListener stickerListener, int bottomPadding){
        super(fragmentManager);
        this.downloadedListener = downloadedListener;
        this.bottomPadding = bottomPadding;
        this.stickerListener = stickerListener;
    }

    @Override
    public BaseFragment getItem(int i) {
        // Page 3 is the sticker picker. Pages 0 to 2 are downloaded-sticker pages, and each
        // receives its own page index.
        return i == 3 ? new StickerFragment(bottomPadding,stickerListener) : new DownloadedStickerFragment(i,downloadedListener,bottomPadding);
    }

    /**
     * A page that the system re-created after restarting the app is found here instead of being
     * built by getItem, so it gets its listener again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (page instanceof StickerFragment) {
            ((StickerFragment) page).stickerCallback = stickerListener;
        } else {
            ((DownloadedStickerFragment) page).callback = downloadedListener;
        }
        return page;
    }

    @Override
    public int getCount() {
        // Must stay 4 to match the page-3 check in getItem.
        return 4;
    }
}
