package elterex;

import communication.ResourceProvider;

import java.lang.reflect.Constructor;

/**
 * The program's own ResourceProvider, Pheatures, which lives in the unnamed package.
 */
public class ShippedResources {

    public static ResourceProvider provider() throws Exception {
        // Reflection, since a class in the unnamed package cannot be imported from a named one;
        // setAccessible reaches a non-public constructor.
        Constructor<?> constructor = Class.forName("Pheatures").getDeclaredConstructor();
        constructor.setAccessible(true);
        return (ResourceProvider) constructor.newInstance();
    }
}
