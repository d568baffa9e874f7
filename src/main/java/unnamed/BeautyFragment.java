/*
 * Shows a RangeSliderView that starts at the index given to the constructor. On each slide it
 * records the new index and asks the hosting EditImageActivityNew to apply smoothing for this
 * fragment's type at that index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.ui.activity.EditImageActivityNew;
import com.garreza.lalacamera.view.rangesliderview.RangeSliderView;

@SuppressLint("ValidFragment")
public class BeautyFragment extends BaseFragment {
    private RangeSliderView slider;
    private EditImageActivityNew editActivity;
    private int type;
    private int currentIndex;
    private int initialIndex;

    public BeautyFragment(int type, int index){
        this.initialIndex = index;
        this.currentIndex = index;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty_new, container, false);
        slider = view.findViewById(R.id.rangeSlider);
        // initialIndex only sets the starting position and is never changed by sliding.
        slider.setInitialIndex(initialIndex);
        slider.setOnSlideListener(sliderListener);

        return view;
    }

    private RangeSliderView.OnSlideListener sliderListener = new RangeSliderView.OnSlideListener() {
        @Override
        public void onSlide(int index) {
            currentIndex = index;
            // Each onSlide call triggers its own smoothing request, so the activity receives every
            // index the slider reports, not only the last one.
            editActivity.applySmoothing(type, index);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof EditImageActivityNew){
            editActivity = (EditImageActivityNew) context;
        }
    }
}
