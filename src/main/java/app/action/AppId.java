/*
 * Parses and builds "package" or "package/activity" identifiers; equality, hashing and the string
 * form are all based on the full path.
 */
package app.action;

import android.content.Context;

import java.util.Objects;

/**
 * Names an app by its package (the root name) and optionally one of its activities (the sub
 * name). The full path is "package" or "package/activity class".
 */
public class AppId {

    private final String rootName;
    private final String subName;

    public AppId(String fullPath) {
        // Splits at the first slash: "a.b/c/d" gives root "a.b" and sub "c/d". A trailing slash as
        // in "a.b/" gives an empty sub, which hasSubName treats as absent.
        int slash = fullPath.indexOf('/');
        this.rootName = slash < 0 ? fullPath : fullPath.substring(0, slash);
        this.subName = slash < 0 ? null : fullPath.substring(slash + 1);
    }

    public AppId(String rootName, String subName) {
        this.rootName = rootName;
        this.subName = subName;
    }

    public AppId(Context context, Class cls) {
        // getName gives the binary class name, so a nested class appears with a dollar sign, as in
        // Outer$Inner.
        this(context.getPackageName(), cls.getName());
    }

    public String getRootName() {
        return rootName;
    }

    public String getSubName() {
        return subName;
    }

    public boolean hasSubName() {
        return subName != null && !subName.isEmpty();
    }

    public String getFullPath() {
        return hasSubName() ? rootName + "/" + subName : rootName;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing full paths makes an empty and a null sub name equal: new AppId("p", "") equals
        // new AppId("p").
        return o instanceof AppId && Objects.equals(getFullPath(), ((AppId) o).getFullPath());
    }

    @Override
    public int hashCode() {
        return getFullPath().hashCode();
    }

    @Override
    public String toString() {
        return getFullPath();
    }
}
