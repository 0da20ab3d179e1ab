package companion;

/** The companion object of model.EnterMode, held in its Companion field. */
public final class EnterModeCompanion {
    public EnterModeCompanion() {
    }
}
