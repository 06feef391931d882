/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.landezo.XrovoSahara;

class Placeholder {
}
