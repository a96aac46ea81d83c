/*
 * Marker interface that extends HandlerBase without adding any members.
 */
package GalviZa;

public interface DerivedHandlerMarker extends HandlerBase {

}
