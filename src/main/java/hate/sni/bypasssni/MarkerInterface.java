/*
 * Declares an empty interface with no methods; implementing it adds no behavior.
 */
package hate.sni.bypasssni;

public interface MarkerInterface {
}
