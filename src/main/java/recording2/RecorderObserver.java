/*
 * One observer class serves three LiveData streams of the recorder screen, with kind choosing how
 * the value is read. A tick event feeds the visualizer and timer, and a record list replaces the
 * screen's list and refreshes its adapter. Any other kind ignores the value, rereads the recording
 * state and updates the switch, start toggle, marker and save buttons from it.
 */
package recording2;

import androidx.lifecycle.Observer;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import app.viewmodel.RecorderViewModel;

import java.util.List;

/**
 * The recorder screen's observers: kind 0 the engine's ticks (amplitude and elapsed time), 1 the
 * saved records, 2 the engine's state changes.
 */
public final class RecorderObserver implements Observer<Object> {
    public final MainMenuFragment fragment;
    public final int kind;

    public RecorderObserver(MainMenuFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                RecorderViewModel.TickEvent event = (RecorderViewModel.TickEvent) value;
                // ticks without a reading carry 0 and only move the timer
                if (event.amplitude != 0) {
                    fragment.visualizer.addSample(event.amplitude);
                }
                fragment.timerText.setText(fragment.formatTime(event.elapsedMillis));
                return;
            }
            case 1: {
                // Clearing and refilling keeps the same list object in fragment.records and copies
                // the new list's items into it before the adapter is told to redraw.
                fragment.records.clear();
                fragment.records.addAll((List<MicRecord>) value);
                fragment.recordsAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                // The state comes from the view model, not from the observed value.
                int state = fragment.viewModel.getRecordingState();
                fragment.updateSwitchState(state);
                fragment.updateStartToggle(state);
                fragment.updateMarkerButton(state);
                fragment.updateSaveButton(state);
            }
        }
    }
}
