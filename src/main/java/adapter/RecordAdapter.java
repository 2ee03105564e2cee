/*
 * Shows the dictaphone's records through an ArrayAdapter that owns the given list; getView reuses
 * or inflates an item_record row and writes the title, the length as minutes and seconds, and the
 * date.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The dictaphone's list of saved records: title, length and date. */
public class RecordAdapter extends ArrayAdapter<MicRecord> {
    public RecordAdapter(Context context, List<MicRecord> records) {
        super(context, R.layout.item_record, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_record, parent, false);
        MicRecord record = getItem(position);
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.getTitle());
        // Length is in milliseconds and the division drops the remainder: 125500 ms gives 125 s,
        // shown as "02:05"; minutes are not capped, so 6000 s shows "100:00".
        long seconds = record.getLength() / 1000;
        ((TextView) view.findViewById(R.id.tv_record_length)).setText(
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        ((TextView) view.findViewById(R.id.tv_record_date)).setText(
                DateFormat.getDateTimeInstance().format(new Date(record.getDate())));
        return view;
    }
}
