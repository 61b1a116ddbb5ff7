package app.functions;

import app.functional.BaseFunction;

/**
 * A function with six arguments
 */
public interface HexaryFunction<T1, T2, T3, T4, T5, T6, R> extends BaseFunction {

    /**
     * Apply function to six arguments.
     *
     * @param t1 first argument
     * @param t2 second argument
     * @param t3 third argument
     * @param t4 fourth argument
     * @param t5 fifth argument
     * @param t6 sixth argument
     * @return function result
     */
    R apply6(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);

}
