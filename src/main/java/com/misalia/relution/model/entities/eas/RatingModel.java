/*
 * Models one user's rating of an app version: the user, the app and version identifiers, the
 * version name, an optional title and comment, a numeric value and a timestamp, all mapped for
 * Gson. The no-argument constructor leaves every field empty, with date set to Long.MIN_VALUE. The
 * public constructor copies the identifiers from an AppVersionModel. Every setter stamps date with
 * the current time, and compareTo orders ratings by that date.
 */
package com.misalia.relution.model.entities.eas;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.app.AppVersionModel;

public class RatingModel extends ApiObject implements Comparable<RatingModel> {

    @Expose
    @SerializedName("user")
    private final User user;

    @Expose
    @SerializedName("appUuid")
    private final String appUuid;

    @Expose
    @SerializedName("versionUuid")
    private final String versionUuid;

    @Expose
    @SerializedName("versionName")
    private final String versionName;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("rating")
    private float rating;

    @Expose
    @SerializedName("date")
    private long date;

    @SuppressWarnings("unused")
    protected RatingModel() {
        super();

        user = null;
        appUuid = null;
        versionUuid = null;
        versionName = null;
        title = null;
        comment = null;
        rating = 0.0f;
        // Unless deserialization fills in date, Long.MIN_VALUE sorts this instance before every
        // rating that has a real timestamp.
        date = Long.MIN_VALUE;
    }

    public RatingModel(User user, AppVersionModel appVersion, String title, String comment, int rating) {
        super();

        this.user = user;
        this.appUuid = appVersion.getAppUuid();
        this.versionUuid = appVersion.getUuid();
        this.versionName = appVersion.getVersionName();
        // Going through the setters turns empty titles and comments into null and sets date to
        // now; the rating assignment that follows leaves date unchanged.
        setTitle(title);
        setComment(comment);
        this.rating = rating;
    }

    @Override
    public int compareTo(RatingModel another) {
        if (another == this) {
            return 0;
        }

        // Dates compare ascending, so the oldest rating sorts first; two ratings stamped in the
        // same millisecond compare as 0.
        return Long.valueOf(this.date).compareTo(another.date);
    }

    public String getAppUuid() {
        return appUuid;
    }

    public String getComment() {
        return comment;
    }

    public long getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public User getUser() {
        return user;
    }

    public float getValue() {
        return rating;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionUuid() {
        return versionUuid;
    }

    public boolean hasComment() {
        return !TextUtils.isEmpty(comment);
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public void setComment(String comment) {
        // An empty or null comment is stored as null, so hasComment is false for both cases.
        this.comment = (TextUtils.isEmpty(comment)) ? null : comment;
        date = System.currentTimeMillis();
    }

    public void setTitle(String title) {
        this.title = (TextUtils.isEmpty(title)) ? null : title;
        date = System.currentTimeMillis();
    }

    /**
     * Even an unchanged value restamps date, which moves this rating later in compareTo order.
     */
    public void setValue(float rating) {
        date = System.currentTimeMillis();
        this.rating = rating;
    }
}
