/*
 * An immutable badge value passed between components as a Parcelable. The public constructors make
 * only "COUNT" badges or copies, so a badge of any other type can come only from a parcel through
 * CREATOR.
 */
package app.badges;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A badge shown on the kiosk tile of one component: a count in a colour, or a warning.
 */
public class Badge implements Parcelable {

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the order writeToParcel
            // writes: identifier, type, count, color.
            return new Badge(in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    private final String identifier;
    private final String type;
    private final int count;
    private final int color;

    public Badge(String identifier, int count, int color) {
        this(identifier, "COUNT", count, color);
    }

    public Badge(Badge other) {
        this(other.identifier, other.type, other.count, other.color);
    }

    private Badge(String identifier, String type, int count, int color) {
        this.identifier = identifier;
        this.type = type;
        this.count = count;
        this.color = color;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getColor() {
        return color;
    }

    /**
     * A count badge with nothing to count is not shown.
     */
    public boolean isHidden() {
        // A count of 0 or below hides a COUNT badge, while a badge of any other type is shown
        // whatever its count.
        return "COUNT".equals(type) && count <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with createFromParcel; changing one side only misreads every
        // field after the change.
        dest.writeString(identifier);
        dest.writeString(type);
        dest.writeInt(count);
        dest.writeInt(color);
    }
}
