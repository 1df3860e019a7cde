/*
 * Stand-in for the DropIndicator library, which no reachable registry serves. The app only
 * declares a field of this type, so the type alone is here.
 */
package comulez.github.droplibrary;

public class DropIndicator {
}
