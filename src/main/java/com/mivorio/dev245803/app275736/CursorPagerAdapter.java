/*
 * Pager adapter that makes one fragment per cursor row through the abstract createFragment. It
 * tracks each live fragment's row _id so that getItemPosition can map it through the positions
 * table. instantiateItem records the id and destroyItem forgets it, while a null cursor makes the
 * adapter empty.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
  protected Context context;
  protected Cursor cursor;
  protected boolean cursorValid;
  protected int idColumn;
  protected HashMap objectIds = new HashMap();
  protected SparseIntArray positions;

  public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
    super(fm);
    boolean hasCursor = cursor != null;
    this.cursor = cursor;
    this.cursorValid = hasCursor;
    this.context = context;
    // idColumn is -1 without a cursor and is read only while cursorValid is true; a cursor that
    // lacks an _id column throws here.
    this.idColumn = hasCursor ? cursor.getColumnIndexOrThrow("_id") : -1;
  }

  public abstract Fragment createFragment(Context context, Cursor cursor);

  public void destroyItem(ViewGroup container, int position, Object object) {
    this.objectIds.remove(object);
    super.destroyItem(container, position, object);
  }

  public int getCount() {
    return this.cursorValid ? this.cursor.getCount() : 0;
  }

  public Fragment getItem(int position) {
    if(this.cursorValid) {
      this.cursor.moveToPosition(position);
      return this.createFragment(this.context, this.cursor);
    } else {
      return null;
    }
  }

  public long getItemId(int position) {
    // Uses the row's _id as a stable id, falling back to the position when the cursor is absent or
    // the move fails.
    return this.cursorValid && this.cursor.moveToPosition(position)?(long)this.cursor.getInt(this.idColumn):(long)position;
  }

  public int getItemPosition(Object object) {
    Integer objectId = (Integer)this.objectIds.get(object);
    // Fragments that are untracked or absent from positions are removed and rebuilt, as are all
    // fragments while positions is null.
    return objectId != null && this.positions != null?this.positions.get(objectId.intValue(), POSITION_NONE):POSITION_NONE;
  }

  /**
   * The id is read while the cursor sits on this row, then stored against the fragment returned by
   * super, which reuses an existing fragment or builds one through getItem.
   */
  public Object instantiateItem(ViewGroup container, int position) {
    if(!this.cursorValid) {
      throw new IllegalStateException("this should only be called when the cursor is valid");
    } else if(!this.cursor.moveToPosition(position)) {
      throw new IllegalStateException("couldn\'t move cursor to position " + position);
    } else {
      int objectId = this.cursor.getInt(this.idColumn);
      Object instantiatedObject = super.instantiateItem(container, position);
      this.objectIds.put(instantiatedObject, Integer.valueOf(objectId));
      return instantiatedObject;
    }
  }
}
