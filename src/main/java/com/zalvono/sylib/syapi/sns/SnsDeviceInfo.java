/*
 * Holds the name, model, app version and OS version of a device, which SnsFlowHelper sends with
 * pair and update requests; the model is set separately after construction, and the no-argument
 * constructor leaves every field null.
 */
package com.zalvono.sylib.syapi.sns;

public class SnsDeviceInfo{

	private String mName;
	private String mModel;
	private String mAppVersion;
	private String mOsVersion;

	public SnsDeviceInfo(){}

	public SnsDeviceInfo(String deviceName , String appVersion , String osVersion){
		this.mName = deviceName;
		this.mAppVersion = appVersion;
		this.mOsVersion = osVersion;
	}
	
	public void setModel(String modelName){
		mModel = modelName;
	}
	public String getModel(){
		return mModel;
	}
	
	public String getName(){
		return mName;
	}

	public String getAppVersion(){
		return mAppVersion;
	}

	public String getOsVersion(){
		return mOsVersion;
	}

}
