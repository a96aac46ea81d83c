/*
 * Processes each execution result by passing it to the inherited bufferResult.
 */
package GalviZa;

class ResultBufferer extends ResultProcessor {
   @Override
   protected void processResult(ExecutionContext ctx) throws Exception {
      this.bufferResult(ctx);
   }
}
