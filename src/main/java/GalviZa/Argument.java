package GalviZa;

/** A named statement argument, bound as its value is. */
class Argument extends Parameter {

    Argument(String name, Object value) {
        super(name, 0, value);
    }
}
