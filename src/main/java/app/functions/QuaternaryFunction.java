package app.functions;

import app.functional.BaseFunction;

/**
 * A function with four arguments
 */
public interface QuaternaryFunction<T1, T2, T3, T4, R> extends BaseFunction {

    /**
     * Apply function to four arguments.
     *
     * @param t1 first argument
     * @param t2 second argument
     * @param t3 third argument
     * @param t4 fourth argument
     * @return function result
     */
    R apply4(T1 t1, T2 t2, T3 t3, T4 t4);

}
