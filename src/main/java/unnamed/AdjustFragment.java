/*
 * Edits seven image adjustments with one shared SeekBar. Tapping an item in the horizontal list
 * calls selectAdjustItem, which stores the index in selectedIndex and loads that adjustment's
 * range and stored value into the bar. When the user lifts a finger, the listener copies the bar's
 * value into the matching field and sends the index and value to the hosting EditImageActivityNew.
 * The seven int fields keep each value while the user switches between adjustments, starting from
 * the values given to the constructor.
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
import android.widget.SeekBar;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.ui.activity.EditImageActivityNew;

@SuppressLint("ValidFragment")
public class AdjustFragment extends BaseFragment {
    /**
     * One bar serves every adjustment; what it controls depends on selectedIndex.
     */
    private SeekBar seekBar;
    private RecyclerView recyclerView;
    private AdjustAdapter adapter;
    private EditImageActivityNew editActivity;
    /**
     * The only constructor overwrites all seven of these values, so these initializers never
     * survive construction.
     */
    private int brightness = 50;
    private int contrast = 50;
    private int exposure = 50;
    private int saturation = 100;
    private int warmth = 50;
    private int sharpness = 30;
    private int fade = 0;
    /**
     * Changed only in selectAdjustItem; read when tracking stops to pick the field to update, and
     * passed to the activity unchanged.
     */
    private int selectedIndex = 0;

    public AdjustFragment(int brightness, int contrast, int exposure, int saturation, int warmth, int sharpness, int fade){
        this.fade = fade;
        this.brightness = brightness;
        this.contrast = contrast;
        this.exposure = exposure;
        this.saturation = saturation;
        this.warmth = warmth;
        this.sharpness = sharpness;
    }

    /**
     * Clicks in the adapter go to selectAdjustItem, so a list tap is the only way the bar is
     * switched to another adjustment.
     */
    private void initViews(View view){
        seekBar = view.findViewById(R.id.seekBarAdjust);
        recyclerView = view.findViewById(R.id.rcvAdjust);
        adapter = new AdjustAdapter(getContext(), new AdjustAdapter.OnAdjustSelectedListener() {
            @Override
            public void onItemClick(int position) {
                selectAdjustItem(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Position mapping: 0 contrast, 1 exposure, 2 brightness, 3 saturation, 4 warmth, 5 sharpness,
     * 6 fade. The listener and the activity use the same indexes.
     */
    private void selectAdjustItem(int position){
        selectedIndex = position;
        ViewAnimations.fadeIn(seekBar);
        switch (position){
            case 0:
                // setMax must come before setProgress, because progress is clamped to the current
                // max. For example, saturation 150 under an old max of 100 would show as 100.
                seekBar.setMax(100);
                // Posting delays setProgress to a later pass of the UI thread, while setMax above
                // takes effect at once, so the posted value is applied against the new max.
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(contrast);
                    }
                });
                break;
            case 1:
                seekBar.setMax(100);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(exposure);
                    }
                });
                break;
            case 2:
                seekBar.setMax(100);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(brightness);
                    }
                });
                break;
            case 3:
                // Saturation is the only range that goes up to 200. Its default is 100, the middle
                // of that range.
                seekBar.setMax(200);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(saturation);
                    }
                });
                break;
            case 4:
                seekBar.setMax(100);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(warmth);
                    }
                });
                break;
            case 5:
                // Sharpness runs from 0 to 80, and its default of 30 sits inside that range.
                seekBar.setMax(80);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(sharpness);
                    }
                });
                break;
            case 6:
                seekBar.setMax(100);
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(50);
                        seekBar.setProgress(fade);
                    }
                });
                break;
        }
    }

    /**
     * Only onStopTrackingTouch acts, so dragging sends nothing until release, and setProgress
     * calls from code never reach the activity.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: with selectedIndex 3 and the bar released at 140, saturation becomes 140
            // and the activity receives (3, 140). An index outside 0–6 updates no field but is
            // still passed on.
            switch (selectedIndex){
                case 0:
                    contrast = seekBar.getProgress();
                    break;
                case 1:
                    exposure = seekBar.getProgress();
                    break;
                case 2:
                    brightness = seekBar.getProgress();
                    break;
                case 3:
                    saturation = seekBar.getProgress();
                    break;
                case 4:
                    warmth = seekBar.getProgress();
                    break;
                case 5:
                    sharpness = seekBar.getProgress();
                    break;
                case 6:
                    fade = seekBar.getProgress();
                    break;
            }
            // editActivity is set only in onAttach, and only when the host is
            // EditImageActivityNew; under any other host it stays null.
            editActivity.setAdjustment(selectedIndex, seekBar.getProgress());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adjust_new, container, false);
        initViews(rootView);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // selectedIndex starts at 0, so the first state shown is contrast with a range of 0–100.
        seekBar.setMax(100);
        // Posted like the calls in selectAdjustItem, so the first value is set after setMax(100)
        // has taken effect.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(contrast);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later call to the activity in this fragment depends on this assignment.
        if (context instanceof EditImageActivityNew){
            editActivity =  ((EditImageActivityNew) context);
        }
    }
}
