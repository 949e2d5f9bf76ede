/*
 * Scans installed packages through the stored Context for the one named "com.mh.aqi" and formats
 * its APK file's modification time as a local date-time string.
 */
package com.mh.aqi;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class Second {
	private List<PackageInfo>packageInfos;
	private Context c;
	public Second(Context c){
		
		this.c=c;
	}
	// Returns the last-modified time of this app's installed APK, or "" if not found.
	public String getTime(){
		String time="";
		String packageName = null;
		// Refetched on every call, replacing the field's previous list.
		packageInfos = c.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packageInfos.size();i++){
			PackageInfo pinfo = packageInfos.get(i);
			packageName = pinfo.applicationInfo.packageName ;
			if(packageName.equals("com.mh.aqi")){
				 String sourceDir = pinfo.applicationInfo.sourceDir;
				 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 // java.sql.Date still carries the time of day here; if the file is missing,
				 // lastModified returns 0, which formats as the epoch in the local time zone.
				 time = formatter.format(new Date(new File(sourceDir).lastModified()));
			}
		}
		return time;
	}
}
