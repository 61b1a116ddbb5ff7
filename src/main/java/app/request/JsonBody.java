/*
 * Map-shaped JSON body whose toString is its Gson form from the app singleton.
 */
package app.request;

import com.misalia.relution.Relution;

import java.util.HashMap;

public class JsonBody extends HashMap<String, Object> {
    /**
     * Serializes the source and sets it as the request's form body. On a GET request,
     * getFormParams throws IllegalStateException.
     */
    public static void setJsonBody(RelutionRequest request, Object source) {
        String json = Relution.getInstance().getGson().toJson(source);
        request.getFormParams().setBody(json, "application/json; charset=%s");
    }

    @Override
    public String toString() {
        return Relution.getInstance().getGson().toJson(this);
    }
}
