package app.firebase;

import java.util.ArrayList;

/**
 * Pairs a user agent with its dates. Equality and hash cover both fields, so two results match
 * only when agent and date list are both equal.
 */
public final class HeartBeatResult {
    public final String userAgent;
    public final ArrayList usedDates;

    /**
     * userAgent is required and rejected when null; usedDates is stored as given, with no null
     * check.
     */
    public HeartBeatResult(ArrayList arrayList, String str) {
        if (str == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = str;
        this.usedDates = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof HeartBeatResult) {
                HeartBeatResult other = (HeartBeatResult) obj;
                if (this.userAgent.equals(other.userAgent) && this.usedDates.equals(other.usedDates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.userAgent.hashCode() ^ 0xf4243) * 1000003 ^ this.usedDates.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
