/*
 * Declares an empty public final class with no fields or methods.
 */
package com.norvanex.geckomainbase;

public final class MainBaseActivity$$ExternalSyntheticApiModelOutline0 {
}
