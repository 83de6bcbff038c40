/*
 * Declares an empty public final class with no fields or methods.
 */
package com.norvanex.geckomainbase;

public final class MainBaseActivity$23$$ExternalSyntheticApiModelOutline0 {
}
