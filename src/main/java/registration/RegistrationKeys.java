/*
 * Holds the key name "registrationId" as a shared static string.
 */
package registration;

public abstract class RegistrationKeys {
    public static String registrationIdKey = "registrationId";
}
