/*
 * Shows sticker packs as an eight-column tab strip above a ViewPager of eight pages, each page a
 * five-column grid of one pack's stickers. Tabs come from the sticker/thumb assets, and page
 * position p loads the assets in sticker/(p+1). A tab click moves the pager and a page change
 * highlights the matching tab, so both stay on the same index. A tapped sticker's asset path goes
 * to stickerCallback. bottomPadding is applied to every page and is kept across re-creation
 * through the saved state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.lalacamera.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class StickerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ArrayList<String> tabNames;
    private TabAdapter2 tabAdapter;
    private StickerPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Set only by the two-argument constructor; every page's sticker clicks call it.
     */
    OnStickerSelectedListener stickerCallback;
    private int bottomPadding;

    /**
     * The system re-creates a fragment through this constructor after it restarts the app; onCreate
     * then restores bottomPadding, and EditPagerAdapter hands the callback on again.
     */
    public StickerFragment() {
    }

    /**
     * The pager gives bottomPadding to each page as its bottom padding.
     */
    public StickerFragment(int bottomPadding, OnStickerSelectedListener callback) {
        this.stickerCallback = callback;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read under the same key that onSaveInstanceState writes.
            bottomPadding = savedInstanceState.getInt("columns");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("columns", bottomPadding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_fragment_new, container, false);
        tabNames = ImageUtils.listAssets(getActivity(), "sticker/thumb");
        recyclerView = rootView.findViewById(R.id.rcvTabSticker);
        // Eight columns, the same number as the pager's pages.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        tabAdapter = new TabAdapter2(getActivity(), tabListener, tabNames);
        recyclerView.setAdapter(tabAdapter);
        viewPager = rootView.findViewById(R.id.viewPagerSticker);
        // The page count is fixed at 8 and does not depend on how many names tabNames holds.
        pagerAdapter = new StickerPagerAdapter(getActivity(), bottomPadding);
        // A limit of 8 keeps every page alive once built, so switching tabs never rebuilds a
        // page's grid.
        viewPager.setOffscreenPageLimit(8);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        return rootView;
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight on the page reached by swiping.
            tabAdapter.setSelectedPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabAdapter2.OnTabClickListener tabListener = new TabAdapter2.OnTabClickListener() {
        @Override
        public void onTabClick(int position) {
            // Tab positions and page positions are the same index.
            viewPager.setCurrentItem(position);
        }
    };

    class StickerPagerAdapter extends PagerAdapter {
        private Context context;
        private int bottomPadding;

        public StickerPagerAdapter(Context context, int bottomPadding) {
            this.context = context;
            this.bottomPadding = bottomPadding;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView =  new RecyclerView(context);
            // With clipping off, the grid scrolls through its bottom padding, which gives room
            // after the last row instead of a fixed empty band.
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            // Example: page 0 reads sticker/1 and page 7 reads sticker/8.
            int pack = position + 1;
            ArrayList<String> stickers = ImageUtils.listAssets(context, "sticker/" + pack);
            StickerAdapter adapter = new StickerAdapter(context, new StickerAdapter.OnStickerClickListener() {
                @Override
                public void onStickerClick(String path) {
                    stickerCallback.onStickerSelected(path);
                }
            }, stickers);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(adapter);
            adapter.setStickerPack(pack);
            container.addView(recyclerView);

            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view itself, so removing it removes the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the RecyclerView as the page key, so identity matches a page
            // to its view.
            return object == view;
        }

        @Override
        public int getCount() {
            return 8;
        }
    }

    static public interface OnStickerSelectedListener{
        void onStickerSelected(String path);
    }
}
