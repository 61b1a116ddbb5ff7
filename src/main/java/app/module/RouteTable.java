package app.module;

import app.net.UrlUtils;
import version.ApiVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Path templates by identifier and the server version from which they apply.
 */
public class RouteTable {
    private final List<Route> routes = new ArrayList<>();

    public void route(String identifier, ApiVersion since, String... segments) {
        routes.add(new Route(identifier, since, UrlUtils.join(segments)));
    }

    /**
     * The template of the newest route for the identifier that the server version has reached; the
     * fallback segments, joined, when there is none.
     */
    public String match(ApiVersion serverVersion, String identifier, String... fallback) {
        Route best = null;
        for (Route route : routes) {
            if (route.identifier.equals(identifier) && serverVersion.compareTo(route.since) >= 0
                    && (best == null || route.since.compareTo(best.since) > 0)) {
                best = route;
            }
        }
        return best != null ? best.template : UrlUtils.join(fallback);
    }

    private static final class Route {
        final String identifier;
        final ApiVersion since;
        final String template;

        Route(String identifier, ApiVersion since, String template) {
            this.identifier = identifier;
            this.since = since;
            this.template = template;
        }
    }
}
