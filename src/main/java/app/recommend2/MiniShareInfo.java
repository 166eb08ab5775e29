/*
 * A fixed recommendation entry built once as a lazy singleton. Unlike parsed entries, it stores
 * resource ids and resolves its title and description text through ResourceUtil on each call.
 */
package app.recommend2;

import com.brivanix.kuaiya.recorder.R;

import app.res.drawable.DrawableIds;
import app.resource.ResourceUtil;

public class MiniShareInfo extends RecommendApp {

  /**
   * Volatile so that other threads see the fully built object once it is published.
   */
  private static volatile MiniShareInfo instance;

  public int iconId;
  public int titleId;
  public int descId;

  public static RecommendApp getInstance() {
    if (instance == null) {
      // The lock is RecommendApp.class, not this class. All fields are set on a local before
      // publishing, so no caller sees a partly filled instance.
      synchronized (RecommendApp.class) {
        if (instance == null) {
          MiniShareInfo info = new MiniShareInfo();
          info.iconId = DrawableIds.ic_recapp_minishare;
          info.titleId = R.string.link_minishare_title;
          info.descId = R.string.recapp_minishare_desc;
          info.pkgName = "com.omniashare.minishare";
          instance = info;
        }
      }
    }
    return instance;
  }

  @Override
  public String getDesc() {
    return ResourceUtil.getString(descId);
  }

  @Override
  public String getTitle() {
    return ResourceUtil.getString(titleId);
  }


  /**
   * Lists the three resource ids and then the base fields. The base title and desc print as "null"
   * because only the ids are set.
   */
  @Override
  public String toString() {
    return "mIconId is ".concat(String.valueOf(iconId)).concat("\n")
                       .concat("mTitleId is ").concat(String.valueOf(titleId)).concat("\n")
                       .concat("mDescId is ").concat(String.valueOf(descId)).concat("\n")
            .concat(super.toString());
  }
}
