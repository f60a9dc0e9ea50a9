/*
 * Declares Shortcut as an AppInfo subtype with no members of its own.
 */
package com.renralia.elauncher.model;

public class Shortcut extends AppInfo{
}
