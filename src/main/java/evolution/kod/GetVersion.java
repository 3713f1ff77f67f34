/*
 * Builds a display string from a version label resource and the installed package's versionName,
 * or returns an empty string if the package cannot be found.
 */
package evolution.kod;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetVersion {

public String getVersionNumber(Context mContext) {
    String versionNo="";
    PackageInfo pInfo = null;
    try {
      pInfo = mContext.getPackageManager().getPackageInfo("evolution.kod", PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
    }

    if (pInfo!= null){
        versionNo=mContext.getResources().getString(R.string.myversion)+" "+pInfo.versionName;
    }
    return versionNo;
  }
}
