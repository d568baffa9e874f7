/*
 * Offers brush styles listed from the assets folder draw/icon in a horizontal strip, plus undo and
 * redo buttons for the drawing. The brushType given to the constructor is preselected. A tapped
 * brush's position goes to the host's setDrawType, and the two buttons call undo and redo on the
 * host. Every call goes to the EditImageActivityNew stored in onAttach.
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
import android.widget.ImageView;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.ui.activity.EditImageActivityNew;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BrushFragment extends BaseFragment implements View.OnClickListener, BrushAdapter.OnBrushSelectedListener {
    private RecyclerView recyclerView;
    private ArrayList<String> brushPaths;
    private BrushAdapter adapter;
    private EditImageActivityNew editActivity;
    private ImageView undoButton;
    private ImageView redoButton;
    private int brushType = 0;

    @SuppressLint("ValidFragment")
    public BrushFragment(int brushType) {
        this.brushType = brushType;
    }

    /**
     * Both buttons share this fragment as their click listener, and onClick tells them apart by
     * identity.
     */
    private void initViews(View view) {
        redoButton = view.findViewById(R.id.imgRedo);
        undoButton = view.findViewById(R.id.imgUndo);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);

        brushPaths = ImageUtils.listAssets(getActivity(), "draw/icon");
        recyclerView = view.findViewById(R.id.rcvBrush);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BrushAdapter(getActivity(), this, brushPaths);
        recyclerView.setAdapter(adapter);
        // Only the highlight is set here; unlike BorderFragment, the list is not scrolled to
        // brushType.
        adapter.setSelectedPosition(brushType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush, container, false);
        initViews(view);
        ViewAnimations.slideInRight(undoButton, 500);
        ViewAnimations.slideInRight(redoButton, 600);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The list position is passed as the draw type, so draw types follow the order of the
        // draw/icon assets.
        editActivity.setDrawType(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivityNew){
            editActivity = (EditImageActivityNew) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view is ignored.
        if(v == undoButton){
            editActivity.undo();
        }else if(v == redoButton){
            editActivity.redo();
        }
    }
}
