/*
 * List adapter for a dashboard whose rows come from two string arrays of titles and subtitles,
 * with one icon per row served by an IconLoader. getView reuses rows through a RowHolder tag. It
 * takes an icon from the loader's cache when one is present; otherwise it queues an IconRequest
 * and makes sure the loader thread runs. release and updateResources manage the icon side across
 * the adapter's life.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardAdapter extends BaseAdapter {
  private final Context context;
  private int accentColor;
  private TypedArray icons;
  private String[] subtitles;
  private String[] titles;
  private IconLoader iconLoader = null;
  private Bitmap placeholder = null;
  protected int rowLayoutId;
  protected int titleId;
  protected int subtitleId;
  protected final LayoutInflater factory;
  protected int thumbnailId;

  public DashboardAdapter(Context context) {
    this.context = context;

    this.factory = LayoutInflater.from(context);
    rowLayoutId = R.layout.mivorio_dashboard_list_row;
    thumbnailId = R.id.dashboard_thumbnail;
    titleId = R.id.dashboard_title;
    subtitleId = R.id.dashboard_subtitle;
    Resources resources = context.getResources();
    // With null resources the arrays and loader stay null and only the fallback color is set.
    if(resources != null) {
      titles = resources.getStringArray(R.array.activity_titles);
      subtitles = resources.getStringArray(R.array.activity_subtitles);
      iconLoader = new IconLoader(new LruIconCache(context), context);

      try {
        accentColor = resources.getColor(R.color.secondary_color);
        return;
      } catch (Resources.NotFoundException notFoundException) {
        // fall back to the default color below
      }
    }
    // Reached when resources are null or the color resource is missing.
    accentColor = -16743231;
  }

  /**
   * Frees the typed array, if one was set, and the loader's icons; call it when the adapter is no
   * longer used.
   */
  public final void release() {
    if (icons != null) {
      icons.recycle();
    }

    if (iconLoader != null) {
      iconLoader.recycleIcons();
    }
  }

  /**
   * Hands fresh resources to the loader, and does nothing when the context, the loader or the
   * resources are missing.
   */
  public final void updateResources(Context context) {
    if (context == null || iconLoader == null) {
      return;
    }
    Resources resources = context.getResources();
    if (resources == null) {
      return;
    }
    iconLoader.setResources(resources);
  }

  public int getCount() {
    return titles.length;
  }

  public Object getItem(int i) {
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup viewGroup) {
    View row = convertView;
    if(convertView == null) {
      row = factory.inflate(rowLayoutId, viewGroup, false);
      if(row != null) {
        RowHolder holder = new RowHolder();
        holder.title = (TextView)row.findViewById(titleId);
        holder.subtitle = (TextView)row.findViewById(subtitleId);
        holder.thumbnail = (ImageView)row.findViewById(thumbnailId);
        row.setTag(holder);
      }
    }

    if(row != null) {
      RowHolder tag = (RowHolder)row.getTag();
      if(tag != null) {
        if(tag.thumbnail != null) {

          ImageViewDrawableTarget target = new ImageViewDrawableTarget(tag.thumbnail, position);
          // The position tag marks the thumbnail as waiting for this row's icon; it is cleared
          // below when the icon is set at once.
          tag.thumbnail.setTag(Integer.valueOf(position));

          // Use the cached icon if there is one, otherwise queue a background load
          IconLoader loader = iconLoader;
          Drawable d;
          lookup: {
            // A cached null counts as a miss and falls through to a new request.
            if(loader.cache.contains(position)) {
              d = loader.cache.get(position);
              if (d != null) {
                break lookup;
              }
              IconCache cache = loader.cache;
            }

            IconRequest request = new IconRequest(loader, (byte)0);
            request.iconId = position;
            request.callback = target;
            loader.requests.add(request);
            // A thread can be started only once, so a finished thread is replaced by a new one
            // running the same runnable; a running thread is left to pick up the new request.
            if (loader.thread.getState() == Thread.State.NEW) {
              loader.thread.start();
            } else if (loader.thread.getState() == Thread.State.TERMINATED) {
              loader.thread = new Thread(loader.loaderRunnable);
              loader.thread.start();
            }
            d = null;
          }

          if (d != null) {
            tag.thumbnail.setImageDrawable(d);
            tag.thumbnail.setTag(null);
          } else {
            // Clears any icon left over from the recycled row's earlier position.
            tag.thumbnail.setImageBitmap(null);
          }
        }

        if(tag.subtitle != null) {
          String  s = this.subtitles[position];
          tag.subtitle.setText(s);
          // Empty subtitles are hidden so the title fills the row on its own.
          if(s.equals("")) {
            tag.subtitle.setVisibility(View.GONE);
          } else {
            tag.subtitle.setVisibility(View.VISIBLE);
          }
        }

        if(tag.title != null) {
          tag.title.setText(this.titles[position]);
        }
      }
    }

    return row;
  }

  /**
   * Ids equal positions, so they stay stable as long as the string arrays do not change.
   */
  public boolean hasStableIds() {
    return true;
  }
}
