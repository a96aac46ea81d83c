package GalviZa;

/** Stand-in for the host editor's parsed reference: its target name and the value given to it. */
class Reference {
    Object target;
    String value;

    public Object getTarget() {
        return target;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
