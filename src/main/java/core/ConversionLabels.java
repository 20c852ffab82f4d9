package core;

/**
 * A unit's label with an optional factor (the unit's size in a base that its list shares), or a
 * result's display name with its abbreviation. toString gives the label, which the screens match
 * against their list entries.
 */
public class ConversionLabels {

    private String label;
    private String abbreviation;
    private double factor;

    public ConversionLabels(String name, String abbreviation) {
        this.label = name;
        this.abbreviation = abbreviation;
    }

    public static ConversionLabels fromLabel(String label) {
        return new ConversionLabels(label, null);
    }

    public String getLabel() {
        return label;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public String getDisplayName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    @Override
    public String toString() {
        return label;
    }
}
