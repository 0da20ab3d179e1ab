package app.driver.settings;

/**
 * Pair of group and place. RadiusState uses -1 in both fields as its starting value.
 */
public final class DriverProfileRate {
    public final int group;
    public final int place;

    public DriverProfileRate(int i, int i2) {
        this.group = i;
        this.place = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof DriverProfileRate) && this.group == ((DriverProfileRate) obj).group && this.place == ((DriverProfileRate) obj).place;
    }

    @Override
    public final int hashCode() {
        // Example: group 2 and place 3 give 2 * 31 + 3 = 65.
        return (this.group * 31) + this.place;
    }

    @Override
    public final String toString() {
        return "DriverProfRateData(group=" + this.group + ", place=" + this.place + ")";
    }
}
