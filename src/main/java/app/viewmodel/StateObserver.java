/*
 * Forwards LiveData changes to a SharedViewModel, with behavior chosen by kind. Kind 0 takes an
 * Integer state, pulses stopSignal for states 4 and 8, then passes the state to updateState. Any
 * other kind ignores the value and re-applies the owner's current recordingState.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class StateObserver implements Observer {
    public final int kind;
    public final SharedViewModel owner;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                Integer state = (Integer) value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                if (state != null) {
                    // states 4 and 8 emit a one-shot stop signal if none is pending
                    if ((state.intValue() == 4 || state.intValue() == 8) && !Boolean.TRUE.equals(owner.stopSignal.getValue())) {
                        // Setting true and then false in a row lets observers see a single true
                        // followed by a reset.
                        owner.stopSignal.setValue(Boolean.TRUE);
                        owner.stopSignal.setValue(Boolean.FALSE);
                    }
                    owner.updateState(state);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.updateState(owner.recordingState.getValue());
                return;
            }
        }
    }

    public StateObserver(SharedViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
