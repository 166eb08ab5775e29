/*
 * Records which removable SD-card volume the user granted tree access to, and tells callers
 * whether a file's volume still needs that grant. openTreePicker opens the system folder picker
 * with request code 2, and the host activity must pass the result to onTreePickerResult. That
 * method checks that a volume root was picked, persists the URI permission and stores the volume
 * uuid. The needsAuthorization checks compare a path's volume uuid with that stored value, which
 * the singleton caches in memory and in the "DmSettingPref" preferences.
 */
package app.filescan.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.documentfile.SdcardVolume;

import app.AppContext;
import app.device.SystemServices;
import app.prefs.PrefsUtil;
import app.storage.StorageVolumes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SdCardAuthorizer {

  /**
   * Stores an empty uuid, so every volume with a non-empty uuid counts as needing authorization
   * again.
   */
  public static void onFinished() {
    getInstance().saveSdcardUuid("");
  }

  public interface AuthCallback{
    public void onFinished();
    public void onSuccess();
    public void onDenied();
  }

  /**
   * Loads the stored uuid once. Later calls return the cached field, which saveSdcardUuid keeps in
   * step with the preferences.
   */
  private String onDenied() {
    if(sdcardUuid == null){
      sdcardUuid = getPreferences().getString("pref_key_auth_sdcard_uuid","");
    }
    return sdcardUuid;
  }

  private static SdCardAuthorizer instance;
  /**
   * Held weakly; getPreferences reopens the preferences whenever the reference has been cleared.
   */
  private WeakReference<SharedPreferences> preferencesRef;
  private String sdcardUuid;

  private SdCardAuthorizer() {

  }

  public static SdCardAuthorizer getInstance(){
    if(null == instance){
      synchronized (SdCardAuthorizer.class){
        if(null == instance){
          instance = new SdCardAuthorizer();
        }
      }
    }
    return instance;
  }

  private SharedPreferences getPreferences() {
    if(preferencesRef == null || preferencesRef.get() == null){
      SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
      preferencesRef = new WeakReference<>(pref);
    }
    return preferencesRef.get();
  }

  public static void openTreePicker(Activity activity){
    try{
      PackageManager pm = SystemServices.getPackageManager();
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

      List<ResolveInfo> list = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
      // Starts the picker only when some activity can handle the intent; otherwise no result ever
      // arrives.
      if (list.size() > 0) {
        activity.startActivityForResult(intent, 2);
      }
    }catch (Exception | Error e){
      e.printStackTrace();
    }
  }

  public static boolean needsAuthorizationForDefault(){
    try{
      // With no removable path, get(0) throws and the catch below turns that into false.
      String defaultDir = (String) StorageVolumes.getInstance().getRemovablePaths().get(0);
      File dir = new File(defaultDir);
      return needsAuthorization(dir);
    }catch (Exception e){
      e.printStackTrace();
    }
    return false;
  }

  public static boolean needsAuthorization(File dir){
    if (dir == null) return false;
    boolean needsAuth = false;
    // Answers false on any failure, when tree URIs are unsupported, or when the path has no
    // matching volume.
    try{
      if (SdcardVolume.treeUriSupported) {
        SdcardVolume volume = SdcardVolume.fromPath(dir.getAbsolutePath());
        if(volume != null){
          String uuid = getInstance().onDenied();
          needsAuth = !volume.uuid.equals(uuid);
        }
      }
    }catch (Exception | Error e){
      e.printStackTrace();
    }
    return needsAuth;
  }

  public static boolean needsAuthorizationForAll(ArrayList<File> files){
    boolean needsAuth = false;
    try{
      if (SdcardVolume.treeUriSupported) {
        String uuid = getInstance().onDenied();

        // Stops at the first file whose volume uuid differs. Null entries and paths outside any
        // SdcardVolume are ignored.
        for(File f : files){
          if (f != null) {
            SdcardVolume volume = SdcardVolume.fromPath(f.getAbsolutePath());
            if(volume != null) {
              if (!volume.uuid.equals(uuid)) {
                needsAuth = true;
                break;
              }
            }
          }
        }
      }
    }catch (Exception | Error e){
      e.printStackTrace();
    }
    return needsAuth;
  }

  @TargetApi(21)
  public static void onTreePickerResult(int resultCode, Intent data, AuthCallback callback){
    if (resultCode == Activity.RESULT_OK) {
      if (Build.VERSION.SDK_INT >= 21) {
        Uri uri = data.getData();
        String id = DocumentsContract.getTreeDocumentId(uri);
        String[] docIds = id.split(":");
        // only the root of a known volume is accepted
        if (docIds.length != 0
                && (docIds.length <= 0 || SdcardVolume.fromUuid(docIds[0]) != null)
                && (docIds.length < 2 || TextUtils.isEmpty(docIds[1]))) {
          ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
          // Persisting both read and write permission keeps the grant across restarts, so later
          // checks rely only on the saved uuid.
          cr.takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          getInstance().saveSdcardUuid(docIds[0]);
          if(callback != null){
            callback.onSuccess();
          }
        } else {
          if(callback != null){
            callback.onDenied();
          }
        }
      }
    }
    // Runs on every path, including a cancelled picker and devices below API 21, after any
    // onSuccess or onDenied.
    if(callback != null) {
      callback.onFinished();
    }
  }

  private void saveSdcardUuid(String sdcardUuid){
    this.sdcardUuid = sdcardUuid;
    PrefsUtil.putValue(getPreferences(), "pref_key_auth_sdcard_uuid", sdcardUuid);
  }

}
