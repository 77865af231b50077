/*
 * Declares an empty final class with no members in the crypto package.
 */
package crypto;

public final class Placeholder {
}
