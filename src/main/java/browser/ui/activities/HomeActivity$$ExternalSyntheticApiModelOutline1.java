/*
 * Declares an empty final class with no fields or methods.
 */
package browser.ui.activities;

public final class HomeActivity$$ExternalSyntheticApiModelOutline1 {
}
