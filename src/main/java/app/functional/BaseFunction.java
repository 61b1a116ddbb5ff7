package app.functional;

/**
 * The common type of the functions of several arguments.
 */
public interface BaseFunction {
}
