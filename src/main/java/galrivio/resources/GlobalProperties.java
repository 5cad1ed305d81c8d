package galrivio.resources;

/**
 * Properties that hold for the whole program.
 */
public class GlobalProperties {

    /** True only when running on Mac OS X. */
    public static final boolean USE_OSX_FEATURES =
        System.getProperty( "os.name" ).toLowerCase().startsWith( "mac os x" );
}
