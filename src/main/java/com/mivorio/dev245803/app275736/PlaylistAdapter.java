/*
 * Binds a Playlist to list rows and recycles row views through a holder kept in each row's tag.
 * setPlaylist swaps the data and redraws, and a null playlist shows an empty list.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a radio screen's playlist: each track's title and description, and a mark on the
 * playlist's current track that tells playing apart from paused or stopped. The row layout gives
 * the views title, description and track_mark.
 */
public class PlaylistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutId;
	/**
	 * May be null; the count is then 0, so no rows are asked for.
	 */
	private Playlist playlist;

	public PlaylistAdapter(Context context, Playlist playlist, int rowLayoutId) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayoutId = rowLayoutId;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// Without this the list keeps showing the old playlist's rows and mark.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the playlist does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated without being attached to the parent, and its three views are
		// looked up once and kept in the tag; a recycled row reuses them.
		if (convertView == null) {
			convertView = inflater.inflate(rowLayoutId, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.description);
			holder.iconView = (ImageView) convertView.findViewById(R.id.track_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AudioItem item = getItem(position);
		// A position with no item (getItem gives null) gets blank text.
		holder.titleView.setText(item != null ? item.getTitle() : "");
		holder.subtitleView.setText(item != null ? item.getDescription() : "");
		// Example: with current track 2 and state Playing, row 2 shows track_playing and the other
		// rows hide the mark; with Paused or Stopped, row 2 shows track_current.
		if (playlist.isCurrentTrack(position)) {
			holder.iconView.setImageResource(playlist.getPlaybackState() == PlaybackState.Playing
					? R.drawable.track_playing : R.drawable.track_current);
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in every row.
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
