package GalviZa;

/**
 * Visits objects handed to it.
 */
public interface ObjectVisitor
{
  /**
   * Visits the given object.
   * @throws Exception 
   */
  public void visit(Object o) throws Exception;
}
