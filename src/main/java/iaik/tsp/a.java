package iaik.tsp;

/**
 * The static setup of this package, run by the classes that a client starts with.
 *
 * @see TspInitializer
 */
class a {

    /**
     * Runs the package setup.
     */
    static void a() {
        TspInitializer.init();
    }
}
