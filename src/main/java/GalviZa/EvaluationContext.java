/*
 * Bundles the settings, a converter built from them and a parameter map, for use while a call is
 * evaluated.
 */
package GalviZa;

import java.util.HashMap;
import java.util.Map;

/** What a function call is evaluated with: the settings, their converter and the bound parameters. */
class EvaluationContext {
    private final ConnectionSettings settings;
    private final Map<String, Object> parameters;
    private final ObjectConverter converter;

    EvaluationContext(Session session, Map<String, Object> parameters, ConnectionSettings settings) {
        // Settings come from the argument first, then the session, then a new default; parameters
        // fall back to an empty map, so getParameters never returns null.
        this.settings = settings != null ? settings : session != null ? session.getSettings() : new ConnectionSettings();
        this.parameters = parameters != null ? parameters : new HashMap<>();
        this.converter = new ObjectConverter(ValueConverter.forClientSettings(this.settings));
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
