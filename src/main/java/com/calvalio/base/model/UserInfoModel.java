/*
 * A logged-in account as the server returns it; expires is the access key's expiry in Unix
 * seconds. It travels between screens as a Parcelable and is stored by AccountDb.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoModel implements Parcelable, Cloneable {

    public String code;
    public String message;
    public String server_message;
    public String custom_message;
    public String uid;
    public String username;
    public String access_key;
    public String expires;
    public String login_type;
    public String realname_verified;

    public UserInfoModel() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. A new field needs the
     * same position in both methods, or every value after it lands in the wrong field.
     */
    protected UserInfoModel(Parcel in) {
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        uid = in.readString();
        username = in.readString();
        access_key = in.readString();
        expires = in.readString();
        login_type = in.readString();
        realname_verified = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(access_key);
        dest.writeString(expires);
        dest.writeString(login_type);
        dest.writeString(realname_verified);
    }

    @Override
    public int describeContents() {
        // The parcel carries only strings and no file descriptors, so no content flags are needed.
        return 0;
    }

    /**
     * Android uses this to rebuild the model when it is read back from a Parcel, such as from
     * Intent extras passed between screens.
     */
    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    @Override
    public UserInfoModel clone() {
        try {
            return (UserInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone can't throw here and this case can't
            // be reached.
            throw new AssertionError(e);
        }
    }
}
