/*
 * Stand-in for the host application's API: the context of object edits, only passed on here.
 */
package org.jkiss.dbeaver.model.edit;

public interface DBECommandContext {
}
