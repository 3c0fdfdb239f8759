/*
 * Immutable value record of a component name, a time and a float weight, with value-based
 * equality, a matching hash and a debug string.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class HistoryEntry
{
  public final ComponentName activity;
  public final long time;
  public final float weight;

  public HistoryEntry(ComponentName activity, long time, float weight)
  {
    this.activity = activity;
    this.time = time;
    this.weight = weight;
  }

  public HistoryEntry(String activity, long time, float weight)
  {
    // The string is parsed with ComponentName.unflattenFromString; a string it cannot parse gives
    // a null activity, which equals and hashCode both handle.
    this(ComponentName.unflattenFromString(activity), time, weight);
  }

  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    HistoryEntry other = (HistoryEntry)obj;
    if (this.activity == null)
    {
      if (other.activity != null)
        return false;
    }
    else if (!this.activity.equals(other.activity))
    {
      return false;
    }
    if (this.time != other.time)
      return false;
    // Weights are compared by bit pattern, so two NaNs are equal while 0.0f and -0.0f are not,
    // which keeps equals consistent with hashCode.
    if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(other.weight))
      return false;
    return true;
  }

  @Override
  public final int hashCode()
  {
    int hash;
    if (this.activity == null)
      hash = 0;
    else
      hash = this.activity.hashCode();
    hash += 31;
    // Time's high and low 32 bits are folded together the way Long.hashCode does, then the same
    // weight bits that equals compares are mixed in.
    return (hash * 31 + (int)(this.time ^ this.time >>> 32)) * 31 + Float.floatToIntBits(this.weight);
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append("; activity:").append(this.activity);
    builder.append("; time:").append(this.time);
    // BigDecimal prints the float's exact binary value, so 0.1f appears as
    // 0.100000001490116119384765625.
    builder.append("; weight:").append(new BigDecimal(this.weight));
    builder.append("]");
    return builder.toString();
  }
}
