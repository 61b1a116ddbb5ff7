/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.misalia.relution.model.actions;

public abstract class ActionKindA {
}
