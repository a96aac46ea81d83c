/*
 * Subclass of SqlFunction that adds no members or overrides.
 */
package GalviZa;

public class NoOpFunction
      extends SqlFunction
{
}
