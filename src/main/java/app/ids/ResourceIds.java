/*
 * Holds six integer identifiers in public static, non-final fields that other code can read or
 * reassign.
 */
package app.ids;

public final class ResourceIds {
    public static int firstId = 2131361832;
    public static int secondId = 2131361833;
    public static int thirdId = 2131361834;
    public static int fourthId = 2131361835;
    public static int fifthId = 2131361836;
    public static int sixthId = 2131361838;
}
