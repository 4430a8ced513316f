/*
 * Shows two seek bars and reports each bar's final position to the host activity through
 * OnVocalFragmentInteractionListener, which onAttach casts the context to. The volume bar is
 * scaled to the device's music stream range and starts at the current music volume. The echo bar
 * keeps the range and start set in the layout.
 */
package fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sydetix.beats.R;

/**
 * The vocal controls: the playback volume (a music stream volume index) and the echo (0 to 100),
 * applied when the thumb is let go.
 */
public class VocalTabFragment extends Fragment {

    private OnVocalFragmentInteractionListener listener;

    public interface OnVocalFragmentInteractionListener {
        void volumeEffect(int progress);

        void echoEffect(int progress);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement the interface, this cast throws
        // ClassCastException when the fragment is attached.
        listener = (OnVocalFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocal_tab, container, false);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBarVolume = (SeekBar) view.findViewById(R.id.seekBar_volume);
        SeekBar seekBarEcho = (SeekBar) view.findViewById(R.id.seekBar_echo);
        // The max must be set before the progress, because SeekBar clamps a progress value to its
        // current max.
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Only the release of the thumb reports a value, so a drag sends one call and not one per
        // step. setProgress from code never reaches the listener.
        seekBarVolume.setOnSeekBarChangeListener(new StopTrackingListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is a music stream volume index from 0 to the stream max set above, for
                // example 0 to 15 on a device whose max is 15.
                listener.volumeEffect(seekBar.getProgress());
            }
        });
        seekBarEcho.setOnSeekBarChangeListener(new StopTrackingListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.echoEffect(seekBar.getProgress());
            }
        });
        return view;
    }

    /**
     * Gives the two callbacks that are not needed empty bodies, so each listener above only
     * overrides onStopTrackingTouch.
     */
    private abstract static class StopTrackingListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }
}
