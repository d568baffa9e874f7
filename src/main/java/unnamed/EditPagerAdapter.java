package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class EditPagerAdapter extends FragmentPagerAdapter{
    private DownloadedStickerFragment.OnItemDownloadedListener tabListener;
    private StickerFragment.OnStickerSelectedListener brushFactory;
    private int tabCount;

    public EditPagerAdapter(FragmentManager doneCallback, DownloadedStickerFragment.OnItemDownloadedListener tabListener, StickerFragment.OnStickerSelectedListener brushFactory, int tabCount){
        super(doneCallback);
        this.tabListener = tabListener;
        this.tabCount = tabCount;
        this.brushFactory = brushFactory;
    }

    @Override
    public BaseFragment getItem(int i) {
        // Page 3 is the sticker picker. Pages 0 to 2 are downloaded-sticker pages, and each
        // receives its own page index.
        return i == 3 ? new StickerFragment(tabCount,brushFactory) : new DownloadedStickerFragment(i,tabListener,tabCount);
    }

    @Override
    public int getCount() {
        // Must stay 4 to match the page-3 check in getItem.
        return 4;
    }
}
