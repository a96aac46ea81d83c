package GalviZa;

public class NoOpFunction
      extends FunctionBase
{
}
