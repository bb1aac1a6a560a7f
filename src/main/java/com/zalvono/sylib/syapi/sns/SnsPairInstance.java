/*
 * Read-only pair of a package name and a target id that identifies this app's registration in the
 * pair, stat and unpair web API calls.
 */
package com.zalvono.sylib.syapi.sns;

public class SnsPairInstance {
	private String mPackageName;
	private long mTargetId;
	
	public SnsPairInstance(String packageName , long targetId){
		this.mPackageName = packageName;
		this.mTargetId = targetId;
	}
	
	public String getPackageName(){
		return mPackageName;
	}
	
	public long getTargetId(){
		return mTargetId;
	}
}
