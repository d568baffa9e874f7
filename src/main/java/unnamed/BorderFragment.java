/*
 * Lists border icons from the assets folder border/icon in a horizontal strip. It highlights and
 * scrolls to the border passed to the constructor, and forwards each tapped position to the host's
 * setBorder. Positions follow the order that ImageUtils.listAssets returns, so borderType and the
 * activity's border index refer to that same order.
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

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BorderFragment extends BaseFragment implements BorderAdapter.OnBorderSelectedListener {
    private RecyclerView recyclerView;
    private ArrayList<String> borderPaths;
    private BorderAdapter adapter;
    private EditImageActivityNew editActivity;
    private int borderType = 0;

    @SuppressLint("ValidFragment")
    public BorderFragment(int borderType) {
        this.borderType = borderType;
    }

    private void initViews(View view) {
        borderPaths = ImageUtils.listAssets(getActivity(), "border/icon");
        recyclerView = view.findViewById(R.id.rcvBorder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BorderAdapter(getActivity(), this, borderPaths);
        recyclerView.setAdapter(adapter);
        // borderType serves as both the highlighted position and the scroll target, so the
        // preselected border is on screen when the strip opens.
        adapter.setSelectedPosition(borderType);
        recyclerView.scrollToPosition(borderType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The adapter reports a list position, and it is passed unchanged as the border index.
        editActivity.setBorder(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivityNew){
            editActivity = (EditImageActivityNew) context;
        }
    }

}
