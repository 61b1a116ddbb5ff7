/*
 * Keeps the enrollment's four strings and nine flags in two arrays whose slots follow the TEXTS
 * and FLAGS name lists, so each getter and setter uses a fixed index. No method of EnrollmentInfo
 * changes its arrays; Builder copies values in from preferences, a bundle extra or setters, and
 * build snapshots them. writeToEditor, Builder.initializeFrom(SharedPreferences) and
 * Builder.deleteFrom share the same prefixed keys, and writeToParcel and CREATOR write and read
 * the two arrays in the same order.
 */
package com.misalia.relution.model.entities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What an enrollment starts from: the server, the enrollment code (passcode) or serial number, how
 * it was started (auto, Knox, device catalog) and which wizard steps it skips. It travels between
 * screens as a parcel and is kept in the preferences between starts.
 */
public class EnrollmentInfo implements Parcelable {
    /**
     * Put before each name in TEXTS and FLAGS to form the preference key, e.g. PREFIX +
     * "passcode".
     */
    private static final String PREFIX = "com.misalia.relution.model.entities.EnrollmentInfo.";
    /**
     * A name's position is the index of its value in texts, and the getters and setters hard-code
     * those indexes, so reordering this list without them stores values under the wrong keys.
     */
    private static final String[] TEXTS = {"serverUrl", "passcode", "serial", "umcSecret"};
    /**
     * The same rule for flags: positions 0 to 8 match the flag getters and setters.
     */
    private static final String[] FLAGS = {"autoEnrollment", "knoxEnrollment", "deviceCatalogEnrollment", "lastEnrollment",
            "skipInstalledApps", "skipLanding", "skipLocation", "skipPhoneState", "skipAdmin"};

    private final String[] texts;
    private final boolean[] flags;

    /**
     * Takes the arrays without copying; build passes clones and CREATOR passes freshly created
     * arrays.
     */
    private EnrollmentInfo(String[] texts, boolean[] flags) {
        this.texts = texts;
        this.flags = flags;
    }

    public String getServerUrl() {
        return texts[0];
    }

    public String getPasscode() {
        return texts[1];
    }

    public String getSerial() {
        return texts[2];
    }

    public String getUmcSecret() {
        return texts[3];
    }

    public boolean isAutoEnrollment() {
        return flags[0];
    }

    public boolean isKnoxEnrollment() {
        return flags[1];
    }

    public boolean isDeviceCatalogEnrollment() {
        return flags[2];
    }

    public boolean isLastEnrollment() {
        return flags[3];
    }

    public boolean skipInstalledApps() {
        return flags[4];
    }

    public boolean skipLanding() {
        return flags[5];
    }

    public boolean skipLocation() {
        return flags[6];
    }

    public boolean skipPhoneState() {
        return flags[7];
    }

    public boolean skipAdmin() {
        return flags[8];
    }

    public boolean hasPasscode() {
        return !TextUtils.isEmpty(getPasscode());
    }

    public boolean hasSerialNumber() {
        return !TextUtils.isEmpty(getSerial());
    }

    /** True when a server is known and a passcode, or a serial number of a catalog enrollment, to enroll with. */
    public boolean canEnroll() {
        // With a server URL set, a passcode alone is enough; without one, both the catalog flag
        // and a serial are needed, so a serial on a non-catalog enrollment gives false. A null or
        // empty server URL always gives false.
        return !TextUtils.isEmpty(getServerUrl()) && (hasPasscode() || (isDeviceCatalogEnrollment() && hasSerialNumber()));
    }

    /** Stores this info in the preferences, where Builder.initializeFrom finds it again. */
    public void writeToEditor(SharedPreferences.Editor editor) {
        // Null strings are passed as they are, and putString with null removes that key; nothing
        // is stored until the caller commits or applies the editor.
        for (int i = 0; i < TEXTS.length; i++) {
            editor.putString(PREFIX + TEXTS[i], texts[i]);
        }
        for (int i = 0; i < FLAGS.length; i++) {
            editor.putBoolean(PREFIX + FLAGS[i], flags[i]);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int parcelFlags) {
        // Strings first, then booleans; createFromParcel reads them back in this same order.
        out.writeStringArray(texts);
        out.writeBooleanArray(flags);
    }

    public static final Creator<EnrollmentInfo> CREATOR = new Creator<EnrollmentInfo>() {
        @Override
        public EnrollmentInfo createFromParcel(Parcel in) {
            return new EnrollmentInfo(in.createStringArray(), in.createBooleanArray());
        }

        @Override
        public EnrollmentInfo[] newArray(int size) {
            return new EnrollmentInfo[size];
        }
    };

    public static class Builder {
        private final String[] texts;
        private final boolean[] flags;

        public Builder() {
            texts = new String[TEXTS.length];
            flags = new boolean[FLAGS.length];
        }

        public Builder(EnrollmentInfo info) {
            // Clones, so later setters leave the info it started from unchanged.
            texts = info.texts.clone();
            flags = info.flags.clone();
        }

        /** Takes the values stored by writeToEditor. */
        public Builder initializeFrom(SharedPreferences preferences) {
            for (int i = 0; i < TEXTS.length; i++) {
                // The current value is the default, so a key missing from the preferences leaves
                // that slot as it was; on a fresh Builder it stays null or false.
                texts[i] = preferences.getString(PREFIX + TEXTS[i], texts[i]);
            }
            for (int i = 0; i < FLAGS.length; i++) {
                flags[i] = preferences.getBoolean(PREFIX + FLAGS[i], flags[i]);
            }
            return this;
        }

        /** Takes the values of the enrollment extra of the given extras, when they hold one. */
        public Builder initializeFrom(Bundle extras) {
            // A null bundle, or one without this extra, leaves the builder unchanged.
            EnrollmentInfo info = extras == null ? null : extras.getParcelable("com.misalia.relution.constants.EXTRA_ENROLLMENT");
            if (info != null) {
                // Copies into the builder's own arrays instead of sharing the parceled instance's
                // arrays.
                System.arraycopy(info.texts, 0, texts, 0, texts.length);
                System.arraycopy(info.flags, 0, flags, 0, flags.length);
            }
            return this;
        }

        /** Removes the values stored by writeToEditor. */
        public Builder deleteFrom(SharedPreferences.Editor editor) {
            // Only changes the given editor; the builder's values stay, and the removals take
            // effect once the caller commits or applies.
            for (String name : TEXTS) {
                editor.remove(PREFIX + name);
            }
            for (String name : FLAGS) {
                editor.remove(PREFIX + name);
            }
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            texts[0] = serverUrl;
            return this;
        }

        public Builder setPasscode(String passcode) {
            texts[1] = passcode;
            return this;
        }


        public Builder setUmcSecret(String umcSecret) {
            texts[3] = umcSecret;
            return this;
        }

        public Builder setAutoEnrollment(boolean autoEnrollment) {
            flags[0] = autoEnrollment;
            return this;
        }

        public Builder setKnoxEnrollment(boolean knoxEnrollment) {
            flags[1] = knoxEnrollment;
            return this;
        }

        public Builder setLastEnrollment(boolean lastEnrollment) {
            flags[3] = lastEnrollment;
            return this;
        }

        public EnrollmentInfo build() {
            // Clones again, so the builder can keep changing and be reused without altering infos
            // already built.
            return new EnrollmentInfo(texts.clone(), flags.clone());
        }
    }
}
