/*
 * Sends content that an input method commits, such as an image, to a supplied listener first, and
 * passes the commit on to the wrapped connection only when that listener declines it.
 */
package app.input;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class ContentCommitConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener handler;

    public ContentCommitConnection(InputConnection inputConnection, boolean z, InputConnectionCompat.OnCommitContentListener listener) {
        super(inputConnection, z);
        this.handler = listener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat contentInfo;
        if (inputContentInfo == null) {
            contentInfo = null;
        } else {
            contentInfo = InputContentInfoCompat.wrap(inputContentInfo);
        }
        // The listener gets the androidx wrapper, or null when the platform info is null; if it
        // returns true, the commit counts as accepted.
        if (this.handler.onCommitContent(contentInfo, i, bundle)) {
            return true;
        }
        // The wrapped connection handles only the commits the listener turned down.
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
