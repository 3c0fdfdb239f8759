/*
 * Scores apps by usage history and sorts them. Each app's weight is reset to 0 and indexed by
 * package name. History is walked from its last entry backwards, and each entry whose package
 * matches an app adds its weight times a factor that starts at 1 and shrinks by 0.95 per match.
 * Example: two matching entries of weight 1 add 1 and then 0.95. The list is finally sorted by
 * RankedApp's natural order.
 */
package com.mivorio.dev245803.app275736;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RankedPackageSorter
  implements RuleListener
{
  final RankingHost owner;
  private final Map appsByPackage;
  
  private RankedPackageSorter(RankingHost owner)
  {
    this.owner = owner;
    this.appsByPackage = new HashMap();
  }

  RankedPackageSorter(RankingHost owner, byte ignored)
  {
    this(owner);
  }
  
  @Override
  public final void rank(List apps, List history)
  {
    Map byPackage = this.appsByPackage;
    byPackage.clear();
    int count = apps.size();
    for (int i = 0; i < count; i++)
    {
      RankedApp app = (RankedApp)apps.get(i);
      app.weight = 0.0F;
      byPackage.put(app.resolveInfo.activityInfo.packageName, app);
    }
    // later history entries count more than earlier ones
    float factor = 1.0F;
    for (int i = -1 + history.size(); i >= 0; i--)
    {
      HistoryEntry entry = (HistoryEntry)history.get(i);
      RankedApp app = (RankedApp)byPackage.get(entry.activity.getPackageName());
      if (app != null)
      {
        app.weight = (app.weight + factor * entry.weight);
        factor *= 0.95F;
      }
    }
    Collections.sort(apps);
  }
}
