/*
 * Single-method contract for anything that can report a display name.
 */
package com.renralia.elauncher.contacts;

public interface DisplayNameProvider {
	String getDisplayName();
}
