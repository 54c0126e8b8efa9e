/*
 * Marks folder state ints, but it lists no allowed values, so lint restricts nothing.
 */
package com.renrafen.theme.constraint;

public @interface FolderState {
}
