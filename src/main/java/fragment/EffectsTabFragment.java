/*
 * Shows the voice effects from two parallel resource arrays, names and pitches, as a single-choice
 * list. Tapping a row sends that row's pitch and name to the host activity. The host must
 * implement OnFragmentInteractionListener, because onAttach casts the context to it.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydetix.beats.R;

/**
 * The voice effects: each shifts the pitch of the recording. A pitch is given as a sample rate,
 * 44100 leaving the voice as it is.
 */
public class EffectsTabFragment extends Fragment {

    private OnFragmentInteractionListener listener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int pitch, String effectName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement the interface, this cast throws
        // ClassCastException when the fragment is attached.
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effects_tab, container, false);
        final String[] names = getResources().getStringArray(R.array.voice_effect_names);
        // Both arrays are read with the same index, so they must be in the same order. A pitch
        // array shorter than the name array throws ArrayIndexOutOfBoundsException when a later row
        // is tapped.
        final int[] pitches = getResources().getIntArray(R.array.voice_effect_pitches);
        ListView listEffects = (ListView) view.findViewById(R.id.list_effects);
        listEffects.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        listEffects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is the row index, so tapping the third row sends pitches[2] with
                // names[2].
                listener.onFragmentInteraction(pitches[position], names[position]);
            }
        });
        return view;
    }
}
