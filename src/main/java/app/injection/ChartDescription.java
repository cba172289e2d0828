package app.injection;

/**
 * Marks a stored value that a scoped provider may replace without counting as a conflict.
 */
public final class ChartDescription {
}
