/*
 * Shows a horizontal strip of filters previewed on the host activity's thumbnail at 100 dp. It
 * preselects and scrolls to the index given to the constructor, and passes each chosen position
 * with its FilterModel to the host's setSkinType.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.ui.activity.EditImageActivityNew;

@SuppressLint("ValidFragment")
public class FilterFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FilterEditAdapter adapter;
    private EditImageActivityNew editActivity;
    private int filterIndex = 0;

    public FilterFragment(int index){
        filterIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_new, container, false);
        recyclerView = rootView.findViewById(R.id.rcvFilter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Reads editActivity.thumbnail, which relies on onAttach having stored the host first; the
        // fragment lifecycle calls onAttach before onCreateView.
        adapter = new FilterEditAdapter(getContext(), editActivity.thumbnail, new FilterEditAdapter.OnFilterEditListener() {
            @Override
            public void onFilterEdit(int position, FilterModel filterModel) {
                editActivity.setSkinType(position, filterModel);
            }
        });
        // dpToPx converts 100 dp to pixels for the current screen density.
        adapter.setThumbSize(ImageUtils.dpToPx(getContext(), 100.0F));
        adapter.setSelectedPosition(filterIndex);
        recyclerView.setAdapter(adapter);
        // The index serves as both the selection and the scroll target, so the preselected filter
        // is visible when the strip opens.
        recyclerView.scrollToPosition(filterIndex);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivityNew){
            editActivity = ((EditImageActivityNew) context);
        }
    }
}
