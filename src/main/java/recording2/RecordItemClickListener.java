package recording2;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a saved record opens it in the player. */
public final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    public final MainMenuFragment fragment;

    public RecordItemClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's records list, which RecorderObserver refills in
        // place on each update.
        fragment.listener.onRecordSelected(fragment.records.get(position));
    }
}
