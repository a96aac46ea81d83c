package GalviZa;

/** The lengths from min to max in steps of step. */
class LengthRange {
    private final int min;
    private final int max;
    private final int step;

    LengthRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }
}
