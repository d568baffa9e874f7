package unnamed;

public class EditPagerAdapter extends PagerAdapterBase{
    private DownloadedStickerFragment.OnItemDownloadedListener tabListener;
    private StickerFragment.OnStickerSelectedListener brushFactory;
    private int tabCount;

    public EditPagerAdapter(OnDoneCallback doneCallback, DownloadedStickerFragment.OnItemDownloadedListener tabListener, StickerFragment.OnStickerSelectedListener brushFactory, int tabCount){
        super(doneCallback);
        this.tabListener = tabListener;
        this.tabCount = tabCount;
        this.brushFactory = brushFactory;
    }

    @Override
    public BaseFragment createFragment(int i) {
        // Page 3 is the sticker picker. Pages 0 to 2 are downloaded-sticker pages, and each
        // receives its own page index.
        return i == 3 ? new StickerFragment(tabCount,brushFactory) : new DownloadedStickerFragment(i,tabListener,tabCount);
    }

    @Override
    public int getCount() {
        // Must stay 4 to match the page-3 check in createFragment.
        return 4;
    }
}
