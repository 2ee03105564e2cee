package app.input;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.input.d_2;
import app.input.e_2;

public class ContentCommitConnection extends InputConnectionWrapper {
    public final d_2 handler;

    public ContentCommitConnection(InputConnection inputConnection, boolean z, d_2 listener) {
        super(inputConnection, z);
        this.handler = listener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        e_2 contentInfo;
        if (inputContentInfo == null) {
            contentInfo = null;
        } else {
            contentInfo = new e_2(new e_2.a_2(inputContentInfo));
        }
        if (((ProfileObserver) this.handler).commitContentFromIme(contentInfo, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
