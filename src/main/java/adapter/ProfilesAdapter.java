/*
 * Fills Home's profile list from items, which the caller replaces and which getCount follows, so
 * the list must be notified after each change. getView reuses a recycled row or inflates
 * item_profile, then binds the row to one profile: an icon picked by its level, a button wired to
 * the fragment's activate, and the label wired to its showProfileDialog.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.customViews.CustomProfileItem;

import app.profile.AudioProfile;
import app.settings.HomeFragment;
import audiogram.AudiogramConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's list of saved profiles: each row's button activates its profile, its name opens the
 * profile's dialog.
 */
public class ProfilesAdapter extends BaseAdapter {
    public final HomeFragment fragment;
    public List<AudioProfile> items = new ArrayList<>();

    public ProfilesAdapter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AudioProfile getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not stay with a profile when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
        AudioProfile profile = items.get(position);
        CustomProfileItem item = view.findViewById(R.id.custom_profile_item);
        // The icon comes from the profile's level through AudiogramConstants.getIconRes.
        item.setIcon(ContextCompat.getDrawable(parent.getContext(), AudiogramConstants.getIconRes(profile.level)));
        item.setState(CustomProfileItem.ProfileState.PROFILE_AND_ACTIVATE);
        item.setPosition(position);
        // The button looks its profile up by the index it receives, in items as they are at click
        // time, while the name's click below keeps the profile bound here.
        item.setListener((fromProfile, index) -> fragment.activate(items.get(index)));
        TextView name = view.findViewById(R.id.tv_profile_item_name);
        name.setText(profile.label);
        name.setOnClickListener(v -> fragment.showProfileDialog(profile));
        return view;
    }
}
