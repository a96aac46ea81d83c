/*
 * Schema command of type DROP_CONSTRAINT that holds the constraint reference it targets, fixed at
 * construction.
 */
package GalviZa;

public class DropConstraintStatement extends SchemaCommand {
   private final ConstraintRef target;

   public DropConstraintStatement(ConstraintRef target) {
      super(CommandType.DROP_CONSTRAINT);
      this.target = target;
   }

   public ConstraintRef getTarget() {
      return this.target;
   }
}
