/*
 * Decides whether an app update dialog should be shown and, if so, builds the dialog's arguments
 * from server-supplied update data and displays it. Update turns the update bean into an
 * UpdateAppBean, picks a download folder, dismisses any tracked dialog still on screen and shows a
 * new one. It returns true only when that new dialog has been shown. disdroyDia drops the static
 * dialog reference, so only the latest dialog is ever tracked.
 */
package com.mivevel.nurserystock.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

public class AppUpdateManager {
    static final String INTENT_KEY = "update_dialog_values";
    private static UpdateDialogFragment updateDialogFragment;
    private static UpdateShareBean.MUpdate mupdatebean;

    public static boolean Update(Activity activity, UpdateShareBean.MUpdate mshareupdate,boolean isforce) {
        if (mshareupdate == null || activity == null) {
            return false;
        }
        try {
            mupdatebean = mshareupdate;
            if(!isforce){
                // Unless the call is forced, a tips flag of "0" suppresses the dialog.
                if(mupdatebean.getAndroid_app_isshow_update_tips().equals("0")){
                    return false;
                }
            }
            int nowVersion = AppUpdateUtils.getVersionCode(activity);
            Logger.i("版本号",nowVersion+"==="+mupdatebean.getAndroid_app_now_version_Code());
            // Only a server version code strictly greater than the installed one continues:
            // installed 12 against server 12 returns false, while against server 13 it goes on to
            // show the dialog.
            if(nowVersion>=mupdatebean.getAndroid_app_now_version_Code()){
                return false;
            }
            boolean isCon_versionCode = mshareupdate.isMustUpdate();
            UpdateAppBean updateAppBean = new UpdateAppBean();
            updateAppBean.setApk_file_url(mupdatebean.getAndroid_app_apk_url());
            updateAppBean.setConstraint(isCon_versionCode);
            // A download mode of "0" marks the update as one to be downloaded through the browser.
            updateAppBean.setIs_down_bybroser(mupdatebean.getAndroid_app_apk_downLoad_mode().equals("0"));
            updateAppBean.setNew_version(mupdatebean.getAndroid_app_now_version_name());
            updateAppBean.setUpdate_log(mupdatebean.getAndroid_app_change_log());
            updateAppBean.setUpdate_title(mupdatebean.getAndroid_app_update_tips());
            //设置apk的保存路径
            String targetPath;
            // Prefers the public Downloads folder when external storage is mounted or built in,
            // and falls back to the external cache dir if that path is empty. Otherwise it uses
            // the internal cache dir.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if(TextUtils.isEmpty(targetPath)){
                    try {
                        targetPath=activity.getExternalCacheDir().getAbsolutePath();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                targetPath = activity.getCacheDir().getAbsolutePath();
            }
            Logger.i( "===========" + targetPath);
            updateAppBean.setTargetPath(targetPath);
            // Dismisses the earlier dialog if it is still showing, so a repeated call does not
            // leave it on screen beneath the new one.
            if(updateDialogFragment!=null && updateDialogFragment.getDialog()!=null && updateDialogFragment.getDialog().isShowing()){
                updateDialogFragment.getDialog().dismiss();
            }
            updateDialogFragment = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable(INTENT_KEY, updateAppBean);
            updateDialogFragment = new UpdateDialogFragment();
            updateDialogFragment.setArguments(bundle);
            // The cast needs a FragmentActivity; any exception above, such as this cast failing
            // for a plain Activity, is caught and reported as false.
            updateDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(),"dialog");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Clears the static dialog reference, so the next Update call has nothing to dismiss.
     */
    public static void disdroyDia(){
        updateDialogFragment = null;
    }

}
