/*
 * Abstract model configuration whose baseModel and modelType are set to the TRANSLATE constants in
 * every instance, so subclasses supply only modelName(). Equality, hashing and the final toString
 * are all built from those two fields with the Objects helpers, which keeps the three methods
 * consistent with one another.
 */
package app.model2;

import android.text.TextUtils;

import app.basemodel.AnalyticsEvent;
import app.modeltype.ChoiceField;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Arrays;
import java.util.EnumMap;

public abstract class ModelConfig {

    /**
     * Assigned at construction and never changed, so every instance of every subclass carries the
     * same value here and in modelType.
     */
    public final AnalyticsEvent baseModel = AnalyticsEvent.TRANSLATE;
    public final ChoiceField modelType = ChoiceField.TRANSLATE;

    static {
        new EnumMap<>(AnalyticsEvent.class);
        new EnumMap<>(AnalyticsEvent.class);
    }

    public ModelConfig() {
        Preconditions.checkArgument(TextUtils.isEmpty(null), "One of cloud model name and base model cannot be empty");
    }

    public abstract String modelName();

    @Override
    public boolean equals(Object obj) {
        // Beyond identity, any ModelConfig subclass is accepted, so instances of two different
        // subclasses can compare equal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ModelConfig)) {
            return false;
        }
        ModelConfig modelConfig = (ModelConfig) obj;
        return Objects.equal(null, null) && Objects.equal(this.baseModel, modelConfig.baseModel) && Objects.equal(this.modelType, modelConfig.modelType);
    }

    @Override
    public int hashCode() {
        // Uses the same values, in the same order, that equals checks, so configs that are equal
        // also hash alike.
        return Arrays.hashCode(new Object[]{null, this.baseModel, this.modelType});
    }

    /**
     * Final, so no subclass can change the printed labels or their order.
     */
    @Override
    public final String toString() {
        Objects.ToStringHelper toStringHelper = Objects.toStringHelper(this);
        toStringHelper.add("modelName", null);
        toStringHelper.add("baseModel", this.baseModel);
        toStringHelper.add("modelType", this.modelType);
        return toStringHelper.toString();
    }
}
