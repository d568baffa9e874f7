package unnamed;

import android.support.v4.app.Fragment;

/**
 * The common parent of the tool and sticker fragments.
 */
public class BaseFragment extends Fragment {
}
