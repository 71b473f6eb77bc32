/*
 * Declares a subclass of p that adds no members of its own.
 */
package com.elleto.grants.utils;

import c.c.b.l.p;

public class GrantsFirebaseInstanceIDService extends p {
}
