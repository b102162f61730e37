package timodel;

/**
 * One value of an indicator's line.
 */
public class TiValue {
    private Double value;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
