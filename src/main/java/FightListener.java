/**
 * Three argument-less callbacks that an implementing class supplies.
 */
public interface FightListener {
    void onPrimary();

    void onSecondary();

    void onTertiary();
}
