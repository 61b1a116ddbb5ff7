/*
 * Declares an empty abstract class with no members, which cannot be instantiated directly.
 */
package com.misalia.relution.model.policies;

public abstract class PolicyConstants {
}
