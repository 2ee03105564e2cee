/*
 * Storage callback that, once storage reports a save complete, moves the given RecordController
 * back to IDLE and, if a listener is set, posts 4 to the view model's stateChanges.
 */
package app.recording;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import storage.RecordStorage;
import app.viewmodel.RecorderViewModel;

import recording.RecorderEngine;

public class IdleStateCallback implements RecordStorage.Callback {
  public final RecordController controller;

  public IdleStateCallback(RecordController controller, MicRecord record) {
    this.controller = controller;
  }

  @Override
  public void onSaveComplete() {
    RecordController.setState(controller, RecorderEngine.RecorderState.IDLE);
    if (controller.listener != null) {
      ((RecorderViewModel.EngineListener) controller.listener).owner().stateChanges.postValue(4);
    }
  }
}
