/*
 * Combines RssBase with Attachable without adding any members of its own.
 */
package GalviZa;

public class DefaultChannel extends RssBase implements Attachable {}
