/*
 * Carries one app's lock entry (package name, display label, locked flag and its ApplicationInfo)
 * and can be passed between components through a Parcel. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order, or values are restored into the wrong fields.
 */
package com.melvidor.alpha.applock.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class CommLockInfo implements Parcelable {

    private String packageName;
    private String appName;
    private boolean locked;
    private ApplicationInfo appInfo;

    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        // The flag travels as one byte, 1 for locked and 0 otherwise, matching writeToParcel.
        locked = in.readByte() != 0;
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    /**
     * appName and appInfo stay null and locked stays false until their setters run.
     */
    public CommLockInfo(String packageName) {
        super();
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public static final Parcelable.Creator<CommLockInfo> CREATOR = new Parcelable.Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel source) {
            return new CommLockInfo(source);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CommLockInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + locked +
                ", appInfo=" + appInfo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeByte((byte) (locked ? 1 : 0));
        // flags are passed on to the nested ApplicationInfo so it is written with the same
        // options.
        dest.writeParcelable(appInfo, flags);
    }
}
