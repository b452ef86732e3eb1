/*
 * Checks a server endpoint for the latest app version, compares it with the installed versionName
 * read as a float, and shows either an update dialog or an up-to-date dialog. checkLatestVersion
 * stores the tip flag and the caller's callback in fields before sending the request. The response
 * handler and the dialog buttons read those fields later, so a second call before the reply
 * arrives overwrites them. In silent mode, a version the user asked not to be reminded about is
 * kept in preferences and skipped. The caller's callback receives onSuccess(true/false), onFailure
 * and onFinish at the points where the check or its dialog ends.
 */
package com.evveza.yuepai.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.loopj.http.ApiClent;

import com.loopj.android.http.RequestParams;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.common.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检查版本更新
 * 
 * 
 */
public class UpdateAppUtil {
	private Activity mActivity = null;
	ApiClent.ClientCallback mCheckOverCallBack;
	private final String MN_APP_VERSION = "getAppInfo ";
	/**
	 * Static, so the parsed version is shared across instances; it keeps its previous value
	 * (initially 0) when the package lookup fails.
	 */
	static float currentVersion = 0;
	/**
	 * True for a user-started check, which shows a spinner and an up-to-date dialog; false for a
	 * silent check that prompts only for a newer version the user has not dismissed.
	 */
	private boolean mIsShowTip;
	private ProgressDialog pd = null;;
    public UpdateAppUtil(Activity activity) {
		mActivity = activity;
	}
    /****
     *  检查更新
     *  是否需要显示对话框提示
     *  
     */
	public void checkLatestVersion(boolean isShowTip,ApiClent.ClientCallback checkOverCallBack) {
		mIsShowTip = isShowTip;
		if(mIsShowTip){
			pd= new ProgressDialog(mActivity);
			pd.setTitle("正在检测");
			pd.setMessage("请稍后...");
			
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
			
			pd.show();
		}
		
		// Kept in a field because the anonymous response handler and the dialog button listeners
		// report through it after this method returns.
		mCheckOverCallBack = checkOverCallBack;
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			// versionName is parsed as a float, so versions are compared numerically: for example,
			// "1.2" becomes 1.2.
			currentVersion = Float.parseFloat(String.valueOf(info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("client_type", "android");
			jsonObject.put("version", currentVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON body is sent as one request parameter under the name from
		// AppConfig.paramName.
		params.add(AppConfig.paramName, jsonObject.toString());
				
		ApiClent.get("/appversion/", params,
				new ApiClent.ClientCallback() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(String failMessage) {
						Toast.makeText(mActivity, "失败:" + failMessage, Toast.LENGTH_SHORT).show();
						
						if(mCheckOverCallBack != null)
							mCheckOverCallBack.onFinish();
					}
					
					public void onError(String errMessage) {

						Toast.makeText(mActivity, "错误:" + errMessage, Toast.LENGTH_SHORT).show();
						
						if(mCheckOverCallBack != null)
							mCheckOverCallBack.onFinish();
					}
					
					@Override
					public void onSuccess(Object obj) {
						if(mIsShowTip){	
							pd.cancel();
						}
						
						// A null reply or the literal "[]" counts as no version information and
						// goes to the failure branch.
						if (null != obj && !obj.toString().equals("[]")) {
							
							float latestVersion=0;
							String newFeatures = null;
							
							JSONObject jsonObj = null;
							try {
								jsonObj = new JSONObject(obj.toString());
								if(jsonObj.has("versionNum"))
									latestVersion = Float.parseFloat(jsonObj.get("versionNum").toString());
								if(jsonObj.has("versionDescription"))
									newFeatures = jsonObj.get("versionDescription").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The version the user chose not to be prompted about again; 0 when it
							// was never set.
							float notPrompteUpdateAppVersion = PrefUtils.getFloat(mActivity, "not_prompte_update_app_version", 0);
							
							if(mIsShowTip){
								// Example: installed 1.2 and server 1.3 give 1.2 < 1.3, so the
								// callback gets onSuccess(true) and the update dialog opens.
								if (currentVersion < latestVersion) {
									if(mCheckOverCallBack == null){
									}else{
										mCheckOverCallBack.onSuccess(true);
									}
									updateApp(currentVersion, latestVersion,newFeatures);
								}else{
									if(mCheckOverCallBack == null){
									}else{
										mCheckOverCallBack.onSuccess(false);
									}
									notUpdateApp(currentVersion);
								}	
							}
							else if(!mIsShowTip){
							
								// Silent mode skips the prompt when latestVersion equals the
								// dismissed version. For example, a stored 1.3 and a server 1.3 go
								// straight to onFinish even though 1.2 is installed.
								if(notPrompteUpdateAppVersion != latestVersion && currentVersion < latestVersion){
									if(mCheckOverCallBack == null){
									}else{
										mCheckOverCallBack.onSuccess(true);
									}
									updateApp(currentVersion, latestVersion,newFeatures);
								}else if(mCheckOverCallBack != null){
									mCheckOverCallBack.onFinish();
								}
							}
							
							
						} else {
							if(mIsShowTip)
							{
								Toast.makeText(mActivity, "检测失败  网络不给力!", Toast.LENGTH_LONG).show();
								
							}
							
							if(mCheckOverCallBack == null){
								
							}else{
								// Both onFailure and onFinish are sent, so the caller learns the
								// check has ended.
								mCheckOverCallBack.onFailure("检测失败  网络不给力!");
								mCheckOverCallBack.onFinish();
							}
							
						}
					}

					@Override
					public void onFinish() {
						
					}
				});
	}

	/**
	 * Builds the prompt text from both versions and the server description, turning literal
	 * backslash-n sequences into line breaks. The dialog cannot be cancelled without pressing a
	 * button, and either button ends the check through onFinish. The positive button then starts
	 * the download from AppConfig.AppDownloadPath. In silent mode a checkbox is added; toggling it
	 * stores latestVersion in preferences, and checkLatestVersion compares against that value to
	 * suppress later prompts for the same version.
	 */
	void updateApp(float currentVersion, final float latestVersion, String newFeatures) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(currentVersion);
		sb.append("\n发现新版本：");
		sb.append(latestVersion);
		sb.append("\nWhat's New?\n");
		if (newFeatures != null)
			sb.append(newFeatures.replace("\\n", "\n"));
		sb.append("\n是否更新");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setCancelable(false)
				.setPositiveButton("马上体验",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(mCheckOverCallBack == null){
									
								}else{
									mCheckOverCallBack.onFinish();
								}
								// 下载新版本安装包
								DownloadAppUtil downloadAppUtil = new DownloadAppUtil(mActivity);
								downloadAppUtil.downApp(AppConfig.AppDownloadPath,mActivity.getResources().getString(R.string.app_name));
							}
						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								if(mCheckOverCallBack == null){
									
								}else{
									mCheckOverCallBack.onFinish();
								}
								
							}
						});
		if(mIsShowTip == false){
			CheckBox chkNotPromptedUpdateApp = new CheckBox(mActivity);
			chkNotPromptedUpdateApp.setText("不在提示");
			chkNotPromptedUpdateApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PrefUtils.putFloat(mActivity, "not_prompte_update_app_version", latestVersion);
				}
			});
			
			dialog.setView(chkNotPromptedUpdateApp);
		}
		
		dialog.create();
		dialog.show();
	}

	/**
	 * Shown only for user-started checks when no newer version exists; its single button just
	 * closes the dialog.
	 */
	void notUpdateApp(float currentVersion) {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(currentVersion);
		sb.append("\n已是最新版本，无需更新!");

		Dialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();// 创建

		// 显示对话框
		dialog.show();
	}
}
