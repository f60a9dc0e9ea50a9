/*
 * Kinds of optimizer task; ProcessKillTask and SysTrashTask return theirs from getType.
 */
package com.renralia.elauncher.onekeyoptimizer.util;

public enum TaskType {
	CacheClean, AppTrash, SysTrash, ProcessKill, BootRemove
}
