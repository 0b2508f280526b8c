/*
 * Handles the result of an asynchronous lookup: on success it copies the returned entries into the
 * shared map, saves the map, then passes it on; on failure it saves the map and reports the
 * message. Saving writes the map as JSON under "deeplinkAttribution", only while the weakly held
 * context still exists.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3
  implements q.e
{
  private AppsFlyerLib ˋ;
  private Map ॱ;
  /**
   * Held weakly so the context can be collected; ˎ skips saving once it has been cleared.
   */
  private WeakReference ˊ;
  
  AppsFlyerLib$3(AppsFlyerLib lib, Map data, WeakReference contextReference)
  {
    this.ˋ = lib;
    this.ॱ = data;
    this.ˊ = contextReference;
  }
  
  @Override
  public final void ˋ(String errorMessage)
  {
    // When AppsFlyerLib.ˏοΈ is null, a failure does nothing, not even saving the map.
    if (AppsFlyerLib.ˏॱ != null)
    {
      ˎ(this.ॱ);
      AppsFlyerLib.ˏॱ.onAttributionFailure(errorMessage);
    }
  }
  
  @Override
  public final void ॱ(Map<String, String> conversionData)
  {
    Iterator<String> iterator = conversionData.keySet().iterator();
    for (;;)
    {
      // Merging finishes before saving, so the JSON includes every returned entry; a key already
      // in the map is overwritten.
      if (!iterator.hasNext())
      {
        ˎ(this.ॱ);
        AppsFlyerLib.access$8000(this.ॱ);
        return;
      }
      String key = iterator.next();
      this.ॱ.put(key, conversionData.get(key));
    }
  }
  
  private void ˎ(Map<String, String> attributionData) {
		if (this.ˊ.get() != null) {
			JSONObject json = new JSONObject(attributionData);
			String jsonString = json.toString();
			AppsFlyerLib.access$7900((Context) this.ˊ.get(),
					"deeplinkAttribution", jsonString);
		}
	}
}
